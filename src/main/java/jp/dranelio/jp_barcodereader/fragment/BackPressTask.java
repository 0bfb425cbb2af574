/*
 * Runnable that, when run, sends a back press to the activity held by the notification settings
 * fragment.
 */
package jp.dranelio.jp_barcodereader.fragment;

final class BackPressTask implements Runnable {
    final NotificationSettingsFragment fragment;

    BackPressTask(NotificationSettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.activity.onBackPressed();
    }
}
