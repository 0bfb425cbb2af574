/*
 * Out-of-stock callback for BaseAppCMActivity. It logs the event, tells the activity its popup is
 * closed, and returns false for every type.
 */
package jp.dranelio.jp_barcodereader.activity;

import com.norbelor.appcm.OnOutOfStockListener;

import jp.dranelio.jp_barcodereader.util.DebugLog;

final class OutOfStockHandler implements OnOutOfStockListener {
    final BaseAppCMActivity activity;

    OutOfStockHandler(BaseAppCMActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onOutOfStock(OnOutOfStockListener.Type type) {
        DebugLog.printDebug("在庫切れ");
        this.activity.onPopupClosed();
        return false;
    }
}
