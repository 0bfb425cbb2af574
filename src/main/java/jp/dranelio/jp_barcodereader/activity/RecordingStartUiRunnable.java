package jp.dranelio.jp_barcodereader.activity;

import android.view.View;
/**
 * Switches the recording controls to a busy state: shows the record progress bar, hides the record
 * button while keeping its space, and disables stop.
 */
final class RecordingStartUiRunnable implements Runnable {
    final VideoRecordActivity activity;

    RecordingStartUiRunnable(VideoRecordActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.recordProgressBar.setVisibility(View.VISIBLE);
        this.activity.recordButton.setVisibility(View.INVISIBLE);
        this.activity.stopButton.setEnabled(false);
    }
}
