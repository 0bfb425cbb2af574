/*
 * Runs the wrapped runnable immediately unless the activity reports isRetryable. In that case it
 * hands the runnable to the current internal fragment as its pending runnable instead.
 */
package jp.dranelio.jp_barcodereader.activity;

import jp.dranelio.jp_barcodereader.util.DebugLog;

final class InterruptAwareRunnable implements Runnable {
    final BaseFragmentActivity activity;
    private final Runnable runnable;

    InterruptAwareRunnable(BaseFragmentActivity activity, Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The two paths are exclusive: a deferred runnable is never also run here.
        if (this.activity.isRetryable()) {
            DebugLog.printDebug("中断を検知しました");
            DebugLog.printDebug(" >>setOnceRunnable");
            this.activity.getInternalFragment().setPendingRunnable(this.runnable);
            return;
        }
        this.runnable.run();
    }
}
