/*
 * Retry handler for the connection error dialog. On click it shows the progress dialog and then
 * repeats the account update request with the WebView state, the activity and the three string
 * arguments stored at construction.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;
import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

    /**
     * 
     * @param parent
     * @param webViewStatus
     * @param activity
     * @param arg
     * @param arg1
     * @param arg2
     */
    ConfirmClickListener(ConfirmDialogRunnable parent, WebViewStatus webViewStatus, Activity activity, String arg,
            String arg1, String arg2) {
        this.parent = parent;
        this.webViewStatus = webViewStatus;
        this.activity = activity;
        this.arg = arg;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    /** WebView状態. */
    private final WebViewStatus webViewStatus;

    /** 元 Activity. */
    private final Activity activity;

    /** 第1引数. */
    private final String arg;

    /** 第2引数. */
    private final String arg1;

    /** 第3引数. */
    private final String arg2;

    /** 親メソッド. */
    final ConfirmDialogRunnable parent;

    /** {@inheritDoc} */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The WebCommand is reached through the parent runnable's owner. The progress dialog is
        // shown before the request, so it is up while the request runs.
        parent.owner.command.showProgressDialog(webViewStatus);
        parent.owner.command.requestAccountUpdate(webViewStatus, activity, arg, arg1, arg2);
    }

}
