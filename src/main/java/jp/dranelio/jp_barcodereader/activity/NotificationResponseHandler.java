/*
 * Callback for the notification registration result started from TOSActivity. It first closes the
 * boot loading dialog once no connection is pending. A result code of 0 counts as success: the id
 * is stored as the token, messages are turned on, settings are saved, and the token is sent with
 * the request param. Any other code turns messages off and runs onFailed on the UI thread.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.app.Activity;

import jp.dranelio.jp_barcodereader.GCMReceiverEx;
import jp.dranelio.jp_barcodereader.connect.RequestParam;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class NotificationResponseHandler extends GCMReceiverEx {
    final TOSActivity activity;
    private final Activity activity2;
    private final RequestParam param;
    private final Runnable onFailed;

    NotificationResponseHandler(TOSActivity tosActivity, RequestParam requestParam, Activity activity, Runnable runnable) {
        this.activity = tosActivity;
        this.param = requestParam;
        this.activity2 = activity;
        this.onFailed = runnable;
    }

    @Override
    public final void handleResult(int resultCode, String id) {
        DebugLog.printDebug("通知結果: " + resultCode + "  id=" + id);
        // Dismisses only when no request is pending and the dialog is showing.
        if (this.activity.getConnectController().pendingCount() == 0 && this.activity.bootLoadingDialog.isShowing()) {
            try {
                this.activity.bootLoadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (resultCode == 0) {
            try {
                SettingsV4.getInstance().getNotification().setToken(id);
                SettingsV4.getInstance().getNotification().setMessageState(true);
                // Settings failures are swallowed so that sendNotificationToken below still runs.
                SettingsV4.getInstance().save();
            } catch (Exception e2) {
            }
            this.activity.sendNotificationToken(id, this.param);
            return;
        }
        try {
            SettingsV4.getInstance().getNotification().setMessageState(false);
        } catch (Exception e3) {
        }
        // runOnUiThread runs onFailed at once when already on the UI thread and posts it
        // otherwise.
        this.activity2.runOnUiThread(this.onFailed);
    }
}
