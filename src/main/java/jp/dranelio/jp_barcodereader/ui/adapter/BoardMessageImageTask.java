/*
 * Runs on the list view's thread after a board message icon arrives, and puts the bitmap into the
 * visible row whose icon tag still equals the requested position.
 */
package jp.dranelio.jp_barcodereader.ui.adapter;

import android.view.View;

import jp.dranelio.jp_barcodereader.connect.ImageConnect;

final class BoardMessageImageTask implements Runnable {
    private final ImageConnect connect;
    private final int position;

    final BoardMessageResponseHandler handler;

    BoardMessageImageTask(BoardMessageResponseHandler responseHandler, final ImageConnect connect, final int position) {
        this.handler = responseHandler;
        this.connect = connect;
        this.position = position;
    }

    @Override
    public final void run() {
        // After release the bitmap is recycled instead of shown, since no row is meant to use it
        // any more.
        if (handler.adapter.isReleased()) {
            if (!connect.img.isRecycled()) connect.img.recycle();
            return;
        }
        // Only on-screen children are scanned; if the row for this position was scrolled away,
        // nothing is set, and the bitmap stays on the message for its next bind.
        for (int i = handler.adapter.listView.getChildCount() - 1; i >= 0; i--) {
            View view = handler.adapter.listView.getChildAt(i);
            BoardMessageAdapter.BoardMessageViewHolder holder = (BoardMessageAdapter.BoardMessageViewHolder) view.getTag();
            if (holder == null) continue;
            // Rows are recycled, so matching the icon tag rather than the child index keeps the
            // bitmap out of a row that now shows another message.
            if (Integer.parseInt(holder.iconView.getTag().toString()) == position) {
                holder.iconView.setImageBitmap(connect.img);
                return;
            }
        }
    }
}
