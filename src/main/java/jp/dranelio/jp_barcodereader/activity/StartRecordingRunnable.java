/*
 * Starts video recording by calling startRecording, starting the recorder, starting the elapsed
 * timer, and then posting the UI update. If any step throws, it logs the error, starts the
 * progress thread and clears the recording flag, and no UI update is posted.
 */
package jp.dranelio.jp_barcodereader.activity;

import jp.dranelio.jp_barcodereader.util.DebugLog;

final class StartRecordingRunnable implements Runnable {
    final VideoRecordActivity activity;

    StartRecordingRunnable(VideoRecordActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            this.activity.startRecording();
            this.activity.recorder.start();
            this.activity.startElapsedTimer();
            this.activity.uiHandler.post(new StartRecordingUiRunnable(this));
        } catch (Exception e) {
            DebugLog.logError("@TEST startRecordTask:" + e.toString());
            this.activity.startProgressThread();
            this.activity.recording = false;
        }
    }
}
