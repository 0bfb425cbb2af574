/*
 * Turns a date chosen in the calendar dialog into a JavaScript call on the WebView. onDone formats
 * the date as an eight-digit string and passes it with format to WebCommand.buildJsCall, then runs
 * the result through webViewStatus.
 */
package jp.dranelio.jp_barcodereader.web;

import jp.dranelio.jp_barcodereader.dialogfragment.CalendarDialogFragment;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class DateDoneListener implements CalendarDialogFragment.DoneClickListener {

    /**
     * コンストラクタ.
     * 
     * @param command
     * @param format
     * @param webViewStatus
     */
    DateDoneListener(final WebCommand command, final String format, final WebViewStatus webViewStatus) {
        this.command = command;
        this.webViewStatus = webViewStatus;
        this.format = format;
    }

    /** WebView状態. */
    private final WebViewStatus webViewStatus;

    /** 実行メソッド. */
    private final String format;

    /** 外部参照. */
    final WebCommand command;

    /** {@inheritDoc} */
    @Override
    public final void onDone(final int year, final int monthOfYear, final int dayOfMonth) {
        // monthOfYear is zero-based, so 1 is added. Each field is zero-padded: monthOfYear 0 and
        // dayOfMonth 5 give "01" and "05" after a four-digit year.
        final String time = String.format("%04d%02d%02d", year, monthOfYear + 1, dayOfMonth);
        DebugLog.printDebug("time: " + time);
        final String script = WebCommand.buildJsCall(format, time);
        webViewStatus.runScript(script);
    }

}
