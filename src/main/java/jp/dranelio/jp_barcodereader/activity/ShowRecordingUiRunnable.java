/*
 * Shows the record progress bar and hides the record button while keeping its space. It leaves the
 * stop button's enabled state unchanged, unlike the other busy-state runnables.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.view.View;
final class ShowRecordingUiRunnable implements Runnable {
    final VideoRecordActivity activity;

    ShowRecordingUiRunnable(VideoRecordActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.recordProgressBar.setVisibility(View.VISIBLE);
        this.activity.recordButton.setVisibility(View.INVISIBLE);
    }
}
