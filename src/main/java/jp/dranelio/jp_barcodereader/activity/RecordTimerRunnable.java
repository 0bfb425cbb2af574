/*
 * While recording is true, advances the elapsed count and reposts progressRunnable 500 ms later.
 * Once recording is false, any pending progressRunnable posts are removed and nothing is reposted.
 */
package jp.dranelio.jp_barcodereader.activity;

final class RecordTimerRunnable implements Runnable {
    final VideoRecordActivity activity;

    RecordTimerRunnable(VideoRecordActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.activity.recording) {
            this.activity.advanceElapsed();
            this.activity.mainHandler.postDelayed(this.activity.progressRunnable, 500L);
            return;
        }
        this.activity.mainHandler.removeCallbacks(this.activity.progressRunnable);
    }
}
