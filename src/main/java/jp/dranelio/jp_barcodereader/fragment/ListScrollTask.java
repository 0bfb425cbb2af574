/*
 * Runnable that moves the board list 15 rows at a time while a refresh is active. It resets the
 * refresh state once the target row is reached, and right away if no refresh is active.
 */
package jp.dranelio.jp_barcodereader.fragment;

final class ListScrollTask implements Runnable {
    final BoardFragment fragment;

    ListScrollTask(BoardFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        int i = 0;
        if (!this.fragment.isRefreshing) {
            this.fragment.resetRefreshState();
        } else if (this.fragment.scrollingUp) {
            // The target is the last row. With 40 rows and row 10 last visible, the selection
            // moves to 25; 25 is not past 39, so a retry is posted after 5 ms.
            this.fragment.pendingDisplayState = this.fragment.adapter.getCount() - 1;
            int lastVisiblePosition = this.fragment.listView.getLastVisiblePosition();
            this.fragment.listView.setSelection(lastVisiblePosition + 15);
            if (lastVisiblePosition + 15 > this.fragment.pendingDisplayState) {
                this.fragment.resetRefreshState();
                return;
            }
            this.fragment.handler.postDelayed(new ListScrollRetryTask(this), 5);
        } else {
            // The target is row 0. With row 20 first visible, the selection moves to 5 and a retry
            // is posted. With row 10 first visible, the step is clamped to 0 and the refresh state
            // is reset.
            this.fragment.pendingDisplayState = 0;
            int firstVisiblePosition = this.fragment.listView.getFirstVisiblePosition();
            if (firstVisiblePosition - 15 <= 0) {
                this.fragment.listView.setSelection(0);
            } else {
                this.fragment.listView.setSelection(firstVisiblePosition - 15);
                i = firstVisiblePosition - 15;
            }
            if (i <= this.fragment.pendingDisplayState) {
                this.fragment.resetRefreshState();
                return;
            }
            this.fragment.handler.postDelayed(new ListScrollRetryTask(this), 5);
        }
    }
}
