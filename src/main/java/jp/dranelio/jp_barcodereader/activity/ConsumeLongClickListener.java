/*
 * Consumes every long click by returning true, so the view's further long-press handling, such as
 * a context menu, does not run.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.view.View;

final class ConsumeLongClickListener implements View.OnLongClickListener {
    final BookViewerV4Activity activity;

    ConsumeLongClickListener(BookViewerV4Activity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View v) {
        return true;
    }
}
