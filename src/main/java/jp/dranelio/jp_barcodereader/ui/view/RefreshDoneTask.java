/*
 * Resets the pull-to-refresh header when a refresh ends: prompt text, visible arrow, a header
 * count-down message and a list redraw, with refreshing cleared last.
 */
package jp.dranelio.jp_barcodereader.ui.view;

import android.view.View;

import jp.dranelio.jp_barcodereader.R;

/** リフレッシュ完了用タスク. */
final class RefreshDoneTask implements Runnable {

/** リストビュー. */
    final RefreshListView listView;

/**
 * constructor.

 * @param listView RefreshListView instance
 */
    RefreshDoneTask(final RefreshListView listView) {
        this.listView = listView;
    }

    @Override
    public final void run() {
        this.listView.statusText.setText(R.string.rll_prompt);
        this.listView.arrowImage.setVisibility(View.VISIBLE);
        // In RefreshHandler, what 1 uses a limit of 0, so this starts a count-down of the header
        // from pullThreshold to 0.
        this.listView.handler.sendMessage(this.listView.handler.obtainMessage(
                1, this.listView.pullThreshold, 0));
        this.listView.invalidateViews();
        this.listView.refreshing = false;
    }

}
