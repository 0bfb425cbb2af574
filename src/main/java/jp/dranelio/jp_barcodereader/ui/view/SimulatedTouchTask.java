/*
 * Fakes a pull gesture on the list by dispatching a down at y 0, a move to four times
 * pullThreshold and an up there, recycling each event after dispatch.
 */
package jp.dranelio.jp_barcodereader.ui.view;

import android.view.MotionEvent;

/** シミュレートタッチ用タスク. */
final class SimulatedTouchTask implements Runnable {

/** リストビュー. */
    final RefreshListView listView;


/**
 * constructor.

 * @param listView RefreshListView instance
 */
    SimulatedTouchTask(final RefreshListView listView) {
        this.listView = listView;
    }

    @Override
    public final void run() {
        // Actions 0, 2 and 1 are MotionEvent's ACTION_DOWN, ACTION_MOVE and ACTION_UP; all three
        // share downTime 5 and eventTime 0.
        MotionEvent[] events = {
                MotionEvent.obtain(5L, 0L, 0, 0.0F, 0.0F, 0),
                MotionEvent.obtain(5L, 0L, 2, 0.0F, this.listView.pullThreshold * 4, 0),
                MotionEvent.obtain(5L, 0L, 1, 0.0F, this.listView.pullThreshold * 4, 0)
        };
        for (MotionEvent event : events) {
            this.listView.dispatchTouchEvent(event);
            event.recycle();
        }
    }

}
