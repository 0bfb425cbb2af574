/*
 * Runs on the UI handler once recording has started. It hides the record progress bar and switches
 * the record icon to the stop image.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.view.View;
import jp.dranelio.jp_barcodereader.R;

final class StartRecordingUiRunnable implements Runnable {
    final StartRecordingRunnable parent;

    StartRecordingUiRunnable(StartRecordingRunnable parent) {
        this.parent = parent;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.parent.activity.recordProgressBar.setVisibility(View.INVISIBLE);
        this.parent.activity.recordIcon.setImageResource(R.drawable.video_recorde_stop_icon);
    }
}
