/*
 * Touch listener that cancels an in-progress list refresh as soon as the view is touched. It
 * returns false, so the touch is never consumed and the view still handles it.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.view.MotionEvent;
import android.view.View;

final class BoardTouchListener implements View.OnTouchListener {
    final BoardFragment fragment;

    BoardTouchListener(BoardFragment fragment) {
        this.fragment = fragment;
    }

    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.fragment.isRefreshing) {
            this.fragment.resetRefreshState();
        }
        return false;
    }
}
