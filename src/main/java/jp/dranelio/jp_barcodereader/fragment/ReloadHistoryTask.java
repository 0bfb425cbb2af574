/*
 * Runnable that triggers the history fragment's refresh, so a refresh can be posted to a handler.
 */
package jp.dranelio.jp_barcodereader.fragment;

final class ReloadHistoryTask implements Runnable {

    final HistoryFragment fragment;

    ReloadHistoryTask(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.onRefresh();
    }
}
