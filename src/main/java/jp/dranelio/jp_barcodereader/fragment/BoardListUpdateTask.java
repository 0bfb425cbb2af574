/*
 * Runnable that reloads the board adapter from the fragment's messages list and returns the screen
 * to its loaded state. It does nothing when the adapter is null. It restores or resets the scroll
 * position, re-enables the icons and item clicks, hides the loading views and ends any pull
 * refresh. Last, it updates the fragment's scroll state.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.view.View;
final class BoardListUpdateTask implements Runnable {
    final BoardFragment fragment;
    private final int position;

    BoardListUpdateTask(BoardFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    public final void run() {
        try {
            if (this.fragment.adapter != null) {
                this.fragment.adapter.clear();
                this.fragment.adapter.addAll(this.fragment.messages);
                // Position 0 re-attaches the adapter, which puts the list back at its top. Any
                // other position, e.g. 3, selects row 4, and falls back to row 3 if that call
                // throws.
                if (this.position == 0) {
                    this.fragment.listView.setAdapter(null);
                    this.fragment.listView.setAdapter(this.fragment.adapter);
                } else {
                    try {
                        this.fragment.listView.setSelection(this.position + 1);
                    } catch (Exception e) {
                        this.fragment.listView.setSelection(this.position);
                    }
                }
                this.fragment.adapter.notifyDataSetChanged();
                this.fragment.adapter.notifyDataSetInvalidated();
                this.fragment.reloadIcon.setEnabled(true);
                this.fragment.helpIcon.setEnabled(true);
                this.fragment.adapter.setClickDisabled(false);
                this.fragment.reloadButton.setVisibility(View.GONE);
                this.fragment.progressBar.setVisibility(View.GONE);
                this.fragment.statusText.setVisibility(View.GONE);
                // finishRefresh is called only while a refresh is active.
                if (this.fragment.listView.isRefreshing()) {
                    this.fragment.listView.finishRefresh();
                }
                this.fragment.listView.setVisibility(View.VISIBLE);
                BoardFragment.updateScrollState(this.fragment);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
