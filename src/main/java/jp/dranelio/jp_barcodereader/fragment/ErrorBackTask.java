/*
 * Runnable that closes the fragment's progress dialog, leaves the screen with a back press and
 * shows a connection error toast.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.widget.Toast;
import jp.dranelio.jp_barcodereader.R;

final class ErrorBackTask implements Runnable {
    final NotificationSettingsFragment fragment;

    ErrorBackTask(NotificationSettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // A failed dismiss is ignored, so the back press still happens.
        try {
            fragment.progressDialog.dismiss();
        } catch (Throwable throwable) {
        }
        // The back press runs before the toast. A failure in either step is only printed.
        try {
            fragment.activity.onBackPressed();
            Toast.makeText(fragment.activity, R.string.error_connection, Toast.LENGTH_SHORT).show();
        } catch (Throwable throwable1) {
            throwable1.printStackTrace();
        }
        return;
    }
}
