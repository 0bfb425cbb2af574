/*
 * Runnable for a notification settings error. It closes the progress dialog, clears the
 * notification checked state and shows a connection error toast.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;
import android.widget.Toast;
import jp.dranelio.jp_barcodereader.R;

final class DismissAndErrorTask implements Runnable {
    final NotificationSettingsFragment fragment;

    DismissAndErrorTask(NotificationSettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // A failed dismiss, for example on a null dialog, is ignored, so the checked state is
        // still reset.
        try {
            fragment.progressDialog.dismiss();
        } catch (Throwable throwable) {
        }
        fragment.setNotificationChecked(false);
        Activity activity = fragment.getActivity();
        // No toast is shown when the fragment has no activity.
        if (activity != null)
            Toast.makeText(activity, R.string.error_connection, Toast.LENGTH_SHORT).show();
        return;
    }
}
