/*
 * Receives finished icon downloads for BoardMessageAdapter on another thread. It stores each
 * bitmap on the message passed as caller and posts a BoardMessageImageTask to draw it, and it
 * always returns null.
 */
package jp.dranelio.jp_barcodereader.ui.adapter;

import jp.dranelio.jp_barcodereader.connect.ConnectRetry;
import jp.dranelio.jp_barcodereader.connect.IConnectImageResponseV4;
import jp.dranelio.jp_barcodereader.connect.ImageConnect;
import jp.dranelio.jp_barcodereader.model.json.BoardMessage;

final class BoardMessageResponseHandler implements IConnectImageResponseV4 {

    final BoardMessageAdapter adapter;

    BoardMessageResponseHandler(BoardMessageAdapter adapter) {
        this.adapter = adapter;
    }

    // 注意：別のスレッドから呼ばれる
    @Override
    public final ConnectRetry handleRetry(final ImageConnect img, final int id, Object caller, ConnectRetry retry) {
        // With no bitmap there is nothing to store, draw or recycle.
        if (img.img == null) return null;

        try {
            if (adapter.isReleased()) {
                if (!img.img.isRecycled()) img.img.recycle();
            } else {
                // The caller is the message given to requestIconByName, so the bitmap is kept for
                // later binds of the same message.
                BoardMessage message = (BoardMessage) caller;
                message.image = img.img;
                adapter.listView.post(new BoardMessageImageTask(this, img, id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
