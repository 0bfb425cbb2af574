/*
 * Shows a connection error dialog that offers a retry. The positive button gets a
 * ConfirmClickListener, which repeats the account update through owner's command using the stored
 * arguments. The negative button gets a CancelClickListener, which does nothing. Both listeners
 * receive this runnable and reach owner through it.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;
import android.app.AlertDialog;
import jp.dranelio.jp_barcodereader.R;

final class ConfirmDialogRunnable implements Runnable {

    /**
     * コンストラクタ.
     * 
     * @param upgradeResponseHandler
     * @param activity
     * @param webViewStatus
     * @param arg
     * @param arg1
     * @param arg2
     */
    ConfirmDialogRunnable(UpgradeResponseHandler upgradeResponseHandler, Activity activity, WebViewStatus webViewStatus,
            String arg, String arg1, String arg2) {
        this.owner = upgradeResponseHandler;
        this.activity = activity;
        this.webViewStatus = webViewStatus;
        this.arg = arg;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    /** 第1引数. */
    private final String arg;

    /** 第2引数. */
    private final String arg1;

    /** 第3引数. */
    private final String arg2;

    /** 元 Activity. */
    private final Activity activity;

    /** WebView状態. */
    private final WebViewStatus webViewStatus;

    /** 所属タスク. */
    final UpgradeResponseHandler owner;

    /** {@inheritDoc} */
    @Override
    public final void run() {
        // Any exception while building or showing the dialog is printed and swallowed. In that
        // case run does not throw and no dialog appears.
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.connection_error_title).setMessage(R.string.error_connection)
                    .setPositiveButton(R.string.retry, new ConfirmClickListener(this, webViewStatus, activity, arg, arg1, arg2))
                    .setNegativeButton(R.string.popup_ok, new CancelClickListener(this));
            final AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
