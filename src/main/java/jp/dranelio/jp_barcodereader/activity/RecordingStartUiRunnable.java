package jp.dranelio.jp_barcodereader.activity;

/**
 * Same as ShowRecordingUiRunnable, but also disables the stop button.
 */
final class RecordingStartUiRunnable implements Runnable {
    final VideoRecordActivity activity;

    RecordingStartUiRunnable(VideoRecordActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.recordProgressBar.setVisibility(0);
        this.activity.recordButton.setVisibility(4);
        this.activity.stopButton.setEnabled(false);
    }
}
