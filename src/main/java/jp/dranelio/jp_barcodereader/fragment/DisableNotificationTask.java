/*
 * Runnable that clears the notification settings fragment's notification checked state by calling
 * setNotificationChecked(false).
 */
package jp.dranelio.jp_barcodereader.fragment;

final class DisableNotificationTask implements Runnable {
    final NotificationSettingsFragment fragment;

    DisableNotificationTask(NotificationSettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.setNotificationChecked(false);
    }
}
