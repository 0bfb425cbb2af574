/*
 * GCM callback for the notification settings screen. After a token arrives, it asks the server for
 * the notification status, or it just ends the connecting step when the fragment is paused.
 */
package jp.dranelio.jp_barcodereader.fragment;

import jp.dranelio.jp_barcodereader.GCMReceiver;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class NotificationRegisterReceiver implements GCMReceiver {
    final NotificationSettingsFragment fragment;

    NotificationRegisterReceiver(NotificationSettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onSuccess(String token) {
        // cancelCallback receives onConnectDone, which TokenLookupTask posts with a 10 second
        // delay, before the result is handled.
        fragment.cancelCallback(fragment.onConnectDone);
        fragment.token = token;
        // While the fragment is paused, no request is sent. The token stays stored and
        // onConnectDone is posted instead.
        if (fragment.isPaused) {
            fragment.handler.post(fragment.onConnectDone);
            return;
        } else {
            fragment.requestNotificationStatus(fragment.token);
            DebugLog.logWithTimestamp("GCMIntentService::onRegister gcm success");
            return;
        }
    }

    @Override
    public final void onError(String errorMsg) {
        // On an error, the delayed onConnectDone is cancelled and posted again at once, which ends
        // the wait right away.
        fragment.cancelCallback(fragment.onConnectDone);
        fragment.handler.post(fragment.onConnectDone);
        DebugLog.logWithTimestamp((new StringBuilder()).append("GCMIntentService::onError gcm err=")
                .append(errorMsg).toString());
        return;
    }
}
