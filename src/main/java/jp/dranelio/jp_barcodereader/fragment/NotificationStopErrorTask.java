/*
 * Runnable that leaves the notification checked state at false and shows a connection error toast
 * on the given activity.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;
import android.widget.Toast;
import jp.dranelio.jp_barcodereader.R;

final class NotificationStopErrorTask implements Runnable {
    private final Activity activity;
    final NotificationSettingsFragment fragment;

    NotificationStopErrorTask(NotificationSettingsFragment notificationsettingsfragment,
            Activity activity1) {
        fragment = notificationsettingsfragment;
        activity = activity1;
    }

    @Override
    public final void run() {
        // The state is set before the toast, so it holds even if showing the toast throws.
        fragment.setNotificationChecked(false);
        Toast.makeText(activity, R.string.error_connection, Toast.LENGTH_SHORT).show();
    }
}
