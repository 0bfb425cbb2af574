/*
 * Runnable that runs whatever the fragment's backgroundRunnable field holds when this task
 * executes, not when the task was created.
 */
package jp.dranelio.jp_barcodereader.fragment;

final class RunPendingTask implements Runnable {
    final NotificationSettingsFragment fragment;

    RunPendingTask(NotificationSettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.backgroundRunnable.run();
    }
}
