/*
 * Copies elapsedCount into the progress bar, using the count's value at run time rather than at
 * post time.
 */
package jp.dranelio.jp_barcodereader.activity;

final class ProgressSyncRunnable implements Runnable {
    final VideoRecordActivity activity;

    ProgressSyncRunnable(VideoRecordActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.progressBar.setProgress(this.activity.elapsedCount);
    }
}
