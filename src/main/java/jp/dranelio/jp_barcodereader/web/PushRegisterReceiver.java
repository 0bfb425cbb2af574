/*
 * Handles the result of push notification registration. handleResult first closes the progress
 * dialog. On result 0 it stores the id as the notification token and enables notifications through
 * the WebView's fragment, with a PushRegisterResponse. On any other result it turns message state
 * off and saves the settings. onDone is posted to the UI thread in both cases.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;
import android.app.ProgressDialog;

import jp.dranelio.jp_barcodereader.GCMReceiverEx;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class PushRegisterReceiver extends GCMReceiverEx {

    /**
     * コンストラクタ.
     * 
     * @param command
     * @param progressDialog
     * @param webViewStatus
     * @param activity
     * @param onDone
     */
    PushRegisterReceiver(final WebCommand command, final ProgressDialog progressDialog,
            final WebViewStatus webViewStatus, final Activity activity, final Runnable onDone) {
        this.command = command;
        this.dialog = progressDialog;
        this.webViewStatus = webViewStatus;
        this.activity = activity;
        this.onDone = onDone;
    }

    /** 完了時. */
    private final Runnable onDone;

    /** WebView状態. */
    private final WebViewStatus webViewStatus;

    /** 元 Activity. */
    private final Activity activity;

    /** 外部参照用. */
    final WebCommand command;

    /** 同期ダイアログ. */
    private final ProgressDialog dialog;

    /** {@inheritDoc} */
    @Override
    public final void handleResult(final int result, final String id) {
        DebugLog.printDebug("通知結果: " + result + "  id=" + id);
        try {
            // Exceptions from dismiss are dropped so the result is still handled.
            dialog.dismiss();
        } catch (Exception e) {
        }
        if (result == 0) {
            SettingsV4.getInstance().getNotification().setToken(id);
            // onDone below is posted without waiting for this request. PushRegisterResponse
            // records the request's outcome in the settings.
            this.webViewStatus.fragment.enableNotification(id, new PushRegisterResponse(this));
        } else {
            try {
                SettingsV4.getInstance().getNotification().setMessageState(false);
                SettingsV4.getInstance().save();
            } catch (Exception e) {
            }
        }
        activity.runOnUiThread(onDone);
    }

}
