/*
 * Runnable that clears the history fragment's hasPendingUpdate flag, letting the next deletion
 * show its toast again.
 */
package jp.dranelio.jp_barcodereader.fragment;

final class ResetDeleteFlagTask implements Runnable {

    final DeleteHistoryTask task;

    ResetDeleteFlagTask(DeleteHistoryTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.fragment.hasPendingUpdate = false;
    }
}
