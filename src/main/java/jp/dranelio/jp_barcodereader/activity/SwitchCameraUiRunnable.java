/*
 * Completes a camera switch on the UI thread. It hides the progress bar, enables stop only when
 * elapsedCount has reached secondaryProgressStep, shows the record button and starts the preview.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.view.View;
final class SwitchCameraUiRunnable implements Runnable {
    final SwitchCameraRunnable parent;

    SwitchCameraUiRunnable(SwitchCameraRunnable parent) {
        this.parent = parent;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.parent.activity.recordProgressBar.setVisibility(View.INVISIBLE);
        if (this.parent.activity.elapsedCount >= VideoRecordActivity.secondaryProgressStep) {
            this.parent.activity.stopButton.setEnabled(true);
        } else {
            this.parent.activity.stopButton.setEnabled(false);
        }
        this.parent.activity.recordButton.setVisibility(View.VISIBLE);
        this.parent.activity.startPreview();
        // stopping is cleared only after startPreview returns.
        this.parent.activity.stopping = false;
    }
}
