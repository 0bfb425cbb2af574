/*
 * Runs on the list view's thread to put a history icon bitmap that arrived late into the visible
 * row whose icon tag equals the requested position.
 */
package jp.dranelio.jp_barcodereader.ui.adapter;

import android.view.View;

import jp.dranelio.jp_barcodereader.connect.ImageConnect;

final class HistoryImageTask implements Runnable {
    private final int position;
    private final ImageConnect connect;

    final HistoryResponseHandler handler;

    HistoryImageTask(HistoryResponseHandler responseHandler, int position, ImageConnect connect) {
        this.handler = responseHandler;
        this.position = position;
        this.connect = connect;
    }

    @Override
    public final void run() {
        // Only on-screen children are checked; if the row has scrolled off or now shows another
        // position, the bitmap is not drawn.
        for(int i = handler.adapter.listView.getChildCount() - 1; i >= 0; i--) {
            View view = handler.adapter.listView.getChildAt(i);
            HistoryAdapter.HistoryViewHolder holder = (HistoryAdapter.HistoryViewHolder)view.getTag();
            if(holder == null) continue;
            if (Integer.parseInt(holder.iconView.getTag().toString()) == position) {
                holder.iconView.setImageBitmap(connect.img);
                break;
            }
        }
    }
}
