/*
 * Sets the video screen's progress bar to elapsedCount. The count is read when the runnable runs,
 * not when it is posted.
 */
package jp.dranelio.jp_barcodereader.activity;

final class ProgressRefreshRunnable implements Runnable {
    final VideoRecordActivity activity;

    ProgressRefreshRunnable(VideoRecordActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.progressBar.setProgress(this.activity.elapsedCount);
    }
}
