/*
 * Sets the progress bar 20 units ahead of elapsedCount, so an elapsedCount of 40 is shown as 60.
 */
package jp.dranelio.jp_barcodereader.activity;

final class ProgressUpdateRunnable implements Runnable {
    final VideoRecordActivity activity;

    ProgressUpdateRunnable(VideoRecordActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.progressBar.setProgress(this.activity.elapsedCount + 20);
    }
}
