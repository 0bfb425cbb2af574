/*
 * Runnable that tells the history adapter its data changed, so the list redraws from the current
 * contents.
 */
package jp.dranelio.jp_barcodereader.fragment;

final class NotifyHistoryChangedTask implements Runnable {

    final HistoryFragment fragment;

    NotifyHistoryChangedTask(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.adapter.notifyDataSetChanged();
    }
}
