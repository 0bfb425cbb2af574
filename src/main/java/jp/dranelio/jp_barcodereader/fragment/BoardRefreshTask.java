/*
 * Runnable that runs the fragment's refreshTask directly on the current thread, reading that field
 * anew each time it is invoked.
 */
package jp.dranelio.jp_barcodereader.fragment;

final class BoardRefreshTask implements Runnable {
    final BoardFragment fragment;

    BoardRefreshTask(BoardFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        this.fragment.refreshTask.run();
    }
}
