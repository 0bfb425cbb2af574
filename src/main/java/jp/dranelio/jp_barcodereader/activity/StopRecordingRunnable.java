/*
 * Tears down a recording session in a fixed order. It stops the periodic progress posts, stops and
 * releases the recorder, locks and releases the camera, clears the recording flag, posts the idle
 * UI update and drops threadChain.
 */
package jp.dranelio.jp_barcodereader.activity;

import jp.dranelio.jp_barcodereader.util.DebugLog;

final class StopRecordingRunnable implements Runnable {
    final VideoRecordActivity activity;

    StopRecordingRunnable(VideoRecordActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.mainHandler.removeCallbacks(this.activity.progressRunnable);
        if (this.activity.recorder != null) {
            // stop is called only while recording. reset and release still run for a recorder that
            // never started, and the reference is cleared either way.
            if (this.activity.recording) {
                try {
                    this.activity.recorder.stop();
                } catch (Exception e) {
                    DebugLog.logError(e.toString());
                }
            }
            try {
                this.activity.recorder.reset();
                this.activity.recorder.release();
            } catch (Exception e2) {
                DebugLog.logError(e2.toString());
            }
        }
        this.activity.recorder = null;
        // The camera is locked back before releaseCamera. A failure in either step is logged, and
        // the recording flag is still cleared below.
        try {
            if (this.activity.camera != null) {
                this.activity.camera.lock();
            }
            this.activity.releaseCamera();
        } catch (Exception e3) {
            DebugLog.logError(e3.toString());
        }
        this.activity.recording = false;
        this.activity.uiHandler.post(new StopRecordingUiRunnable(this));
        this.activity.threadChain = null;
    }
}
