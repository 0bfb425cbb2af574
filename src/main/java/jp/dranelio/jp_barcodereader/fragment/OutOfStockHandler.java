/*
 * Out-of-stock listener for the ad library. It logs the event and calls showAdmob for the fragment
 * whatever the type, then returns false.
 */
package jp.dranelio.jp_barcodereader.fragment;

import com.norbelor.appcm.OnOutOfStockListener;

import jp.dranelio.jp_barcodereader.util.DebugLog;

final class OutOfStockHandler implements OnOutOfStockListener {
    final IconDetailNewDecodeResultFragment fragment;

    OutOfStockHandler(IconDetailNewDecodeResultFragment cls){
        fragment = cls;
    }

    @Override
    public boolean onOutOfStock(OnOutOfStockListener.Type type) {
        DebugLog.printDebug("在庫切れ");
        IconDetailNewDecodeResultFragment.showAdmob(fragment);
        return false;
    }
}
