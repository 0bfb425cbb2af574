/*
 * Restores the idle recording controls on the UI thread: the progress bar is hidden and the record
 * icon returns to its start image.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.view.View;
import jp.dranelio.jp_barcodereader.R;

final class StopRecordingUiRunnable implements Runnable {
    final StopRecordingRunnable parent;

    StopRecordingUiRunnable(StopRecordingRunnable parent) {
        this.parent = parent;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Stop is enabled only once elapsedCount has reached secondaryProgressStep; a count equal
        // to it already enables the button.
        if (this.parent.activity.elapsedCount >= VideoRecordActivity.secondaryProgressStep) {
            this.parent.activity.stopButton.setEnabled(true);
        } else {
            this.parent.activity.stopButton.setEnabled(false);
        }
        // The record button is shown again only when frontCameraAvailable is true; otherwise its
        // visibility is left as it was.
        if (this.parent.activity.frontCameraAvailable) {
            this.parent.activity.recordButton.setVisibility(View.VISIBLE);
        }
        this.parent.activity.recordProgressBar.setVisibility(View.INVISIBLE);
        this.parent.activity.recordIcon.setImageResource(R.drawable.video_recorde_icon);
    }
}
