/*
 * GCM callback used when turning notifications on. A new token is saved in the notification
 * settings and passed to updateNotification, while an error runs the fragment's onRegisterFailed
 * handler.
 */
package jp.dranelio.jp_barcodereader.fragment;

import jp.dranelio.jp_barcodereader.GCMReceiver;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class NotificationTokenReceiver implements GCMReceiver {
    final NotificationSettingsFragment fragment;

    NotificationTokenReceiver(NotificationSettingsFragment notificationsettingsfragment) {
        fragment = notificationsettingsfragment;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onSuccess(String token) {
        // The pending onRegisterFailed callback is cancelled first, so it cannot also run after
        // this successful result.
        fragment.cancelCallback(fragment.onRegisterFailed);
        DebugLog.logWithTimestamp("GCMIntentService::onRegister gcm success");
        SettingsV4.getInstance().getNotification().setToken(token);
        fragment.updateNotification(true, token);
    }

    @Override
    public final void onError(String errorMsg) {
        DebugLog.logWithTimestamp((new StringBuilder()).append("GCMIntentService::onError gcm err=")
                .append(errorMsg).toString());
        // It is cancelled before being run directly, so a delayed copy cannot fire as well.
        fragment.cancelCallback(fragment.onRegisterFailed);
        fragment.onRegisterFailed.run();
    }
}
