/*
 * Shows the video screen's short error toast and then finishes the activity. The toast is created
 * before finish, so it appears as the screen closes.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.widget.Toast;

import jp.dranelio.jp_barcodereader.R;

final class FinishWithErrorRunnable implements Runnable {
    final VideoRecordActivity activity;

    FinishWithErrorRunnable(VideoRecordActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Toast.makeText(this.activity, R.string.barcode_video_activity_error_message, Toast.LENGTH_SHORT).show();
        this.activity.finish();
    }
}
