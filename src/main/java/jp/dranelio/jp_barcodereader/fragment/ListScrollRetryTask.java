/*
 * Runnable posted by ListScrollTask that schedules the fragment's refreshTask on the fragment's
 * handler after 5 ms.
 */
package jp.dranelio.jp_barcodereader.fragment;

final class ListScrollRetryTask implements Runnable {
    final ListScrollTask scrollTask;

    ListScrollRetryTask(ListScrollTask scrollTask) {
        this.scrollTask = scrollTask;
    }

    public final void run() {
        this.scrollTask.fragment.handler.postDelayed(this.scrollTask.fragment.refreshTask, 5);
    }
}
