/*
 * Ends a recording after a failure: starts the progress thread, clears the recording flag, shows
 * the error toast and finishes the activity.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.widget.Toast;

import jp.dranelio.jp_barcodereader.R;

final class RecordFinishRunnable implements Runnable {
    final VideoRecordActivity activity;

    RecordFinishRunnable(VideoRecordActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.startProgressThread();
        this.activity.recording = false;
        Toast.makeText(this.activity, R.string.barcode_video_activity_error_message, Toast.LENGTH_SHORT).show();
        this.activity.finish();
    }
}
