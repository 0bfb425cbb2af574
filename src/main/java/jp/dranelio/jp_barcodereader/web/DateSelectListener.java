/*
 * Receives a date from the DialogUtils date picker and sends it to the page. The date becomes an
 * eight-digit string, is wrapped into a script by WebCommand.buildJsCall together with format, and
 * runs in the WebView.
 */
package jp.dranelio.jp_barcodereader.web;

import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.util.DialogUtils;

final class DateSelectListener implements DialogUtils.DateSetListener {

	/**
	 * コンストラクタ.
	 * 
	 * @param command
	 * @param format
	 * @param webViewStatus
	 */
    DateSelectListener(final WebCommand command, final String format, final WebViewStatus webViewStatus) {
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
    public final void onDateSet(final int year, final int monthOfYear, final int dayOfMonth) {
        // One is added because monthOfYear counts from zero. Year, month and day are padded to
        // four, two and two digits, so the result always has eight characters for years up to four
        // digits.
        final String time = String.format("%04d%02d%02d", year, monthOfYear + 1, dayOfMonth);
        DebugLog.printDebug("time: " + time);
        final String script = WebCommand.buildJsCall(format, time);
        webViewStatus.runScript(script);
    }

}
