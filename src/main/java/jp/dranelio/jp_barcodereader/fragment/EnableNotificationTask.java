/*
 * Runnable that marks the notification settings fragment as checked by calling
 * setNotificationChecked(true).
 */
package jp.dranelio.jp_barcodereader.fragment;

final class EnableNotificationTask implements Runnable {

    EnableNotificationTask(NotificationSettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.setNotificationChecked(true);
    }

    final NotificationSettingsFragment fragment;
}
