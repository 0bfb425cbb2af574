/*
 * Receiver for the push registration result. It first runs the fragment's background runnable when
 * no connection requests are pending. On result 0 it stores the token, enables messages, saves
 * settings and passes the token to updateNotificationWithParam. On any other result it disables
 * messages and runs the completion on the UI thread.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;

import jp.dranelio.jp_barcodereader.GCMReceiverEx;
import jp.dranelio.jp_barcodereader.connect.RequestParam;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class NotificationRegistrationReceiver extends GCMReceiverEx {

    final ConnectFragmentV4 fragment;
    private final RequestParam requestParam;
    private final Activity activity;
    private final Runnable completion;

    NotificationRegistrationReceiver(ConnectFragmentV4 fragment, RequestParam requestParam, Activity activity, Runnable completion) {
        this.fragment = fragment;
        this.requestParam = requestParam;
        this.activity = activity;
        this.completion = completion;
    }

    @Override
    public final void handleResult(int result, String token) {
        DebugLog.printDebug("通知結果: " + result + "  id=" + token);
        if (fragment.getConnectClientController().pendingCount() == 0) {
            fragment.backgroundRunnable.run();
        }
        // Only a result of exactly 0 counts as success; the completion runnable is run only on the
        // other branch, so on success it is not run here.
        if (result == 0) {
            try {
                // A settings failure is caught and ignored, and the token is still passed on
                // below.
                SettingsV4.getInstance().getNotification().setToken(token);
                SettingsV4.getInstance().getNotification().setMessageState(true);
                SettingsV4.getInstance().save();
            } catch (Exception ignored) {
            }
            fragment.updateNotificationWithParam(true, token, requestParam);
        } else {
            try {
                SettingsV4.getInstance().getNotification().setMessageState(false);
            } catch (Exception ignored) {
            }
            activity.runOnUiThread(completion);
        }
    }
}
