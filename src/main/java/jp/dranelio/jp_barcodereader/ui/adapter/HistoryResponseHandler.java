/*
 * Receives image results for HistoryAdapter on another thread. It clears the icon URL of the
 * requesting icon when the server answers 404 or sends a text content type. When the connection
 * reports that the image was updated, it posts a HistoryImageTask to draw it.
 */
package jp.dranelio.jp_barcodereader.ui.adapter;

import jp.dranelio.jp_barcodereader.connect.ConnectRetry;
import jp.dranelio.jp_barcodereader.connect.IConnectImageResponseV4;
import jp.dranelio.jp_barcodereader.connect.ImageConnect;
import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class HistoryResponseHandler implements IConnectImageResponseV4 {
    // 注意：別スレッドから呼ぶ
    @Override
    public final ConnectRetry handleRetry(final ImageConnect connect, final int id, Object caller, ConnectRetry retry) {
        DebugLog.printDebug("onConnect: " + id + "  updateImage: " + connect.isUpdated  + "  code: " + connect.responseCode);

        if (connect.responseCode == 404 && caller != null && caller instanceof BaseIconV4) {
            ((BaseIconV4) caller).setIconURL(null);
        }

        if (connect.isTextContentType() && caller instanceof BaseIconV4) {
            ((BaseIconV4) caller).setIconURL(null);
        }

        // A result that was not updated ends with no retry; otherwise the retry passed in is
        // returned unchanged.
        if(!connect.isUpdated){
            retry = null;
        } else if (connect != null) {
            adapter.listView.post(new HistoryImageTask(this, id, connect));
        } else if(retry == null) {
            retry = new ConnectRetry();
        }

        return retry;
    }

    final HistoryAdapter adapter;

    HistoryResponseHandler(HistoryAdapter adapter) {
        this.adapter = adapter;
    }
}
