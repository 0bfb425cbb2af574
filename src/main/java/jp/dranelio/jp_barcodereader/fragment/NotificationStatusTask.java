/*
 * Runnable that mirrors the server's notification status on the settings fragment by passing
 * response.isStatusON() to setNotificationChecked, so the shown state follows the response.
 */
package jp.dranelio.jp_barcodereader.fragment;

import jp.dranelio.jp_barcodereader.model.json.response.NotificationStatusResponse;

final class NotificationStatusTask implements Runnable {
    final NotificationSettingsFragment fragment;
    private final NotificationStatusResponse response;

    NotificationStatusTask(NotificationSettingsFragment notificationsettingsfragment,
            NotificationStatusResponse notificationstatusresponse) {
        fragment = notificationsettingsfragment;
        response = notificationstatusresponse;
    }

    @Override
    public final void run() {
        fragment.setNotificationChecked(response.isStatusON());
    }
}
