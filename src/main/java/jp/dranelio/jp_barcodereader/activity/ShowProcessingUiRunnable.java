/*
 * Puts the controls into a processing state: shows the record progress bar, disables the stop
 * button, and hides the record button while keeping its layout space.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.view.View;
final class ShowProcessingUiRunnable implements Runnable {
    final VideoRecordActivity activity;

    ShowProcessingUiRunnable(VideoRecordActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.recordProgressBar.setVisibility(View.VISIBLE);
        this.activity.stopButton.setEnabled(false);
        this.activity.recordButton.setVisibility(View.INVISIBLE);
    }
}
