/*
 * Animates the list header by re-sending its own messages. Each message passes arg1 to
 * updateHeader, then queues a smaller arg1 until it drops below a limit. What 0 stops at
 * pullThreshold; any other what stops at 0.
 */
package jp.dranelio.jp_barcodereader.ui.view;

import android.os.Handler;
import android.os.Message;

/** リフレッシュ用ハンドラー. */
final class RefreshHandler extends Handler {

/** リストビュー. */
    final RefreshListView listView;

/**
 * constructor.

 * @param listView RefreshListView instance
 */
    RefreshHandler(final RefreshListView listView) {
        super();
        this.listView = listView;
    }

    @Override
    public final void handleMessage(final Message msg) {
    	super.handleMessage(msg);
    	try {
    	    int limit = 0;
    	    switch (msg.what) {
    	        case 0:
    	            limit = this.listView.pullThreshold;
    	            break;
    	        default :
    	            break;
    	    }

    	    if (msg.arg1 >= limit) {
                this.listView.updateHeader(msg.arg1);

                // Steps by a fifth of the distance left: with limit 0, arg1 100 goes to 80, 64, 52
                // and so on. Under 5 above the limit, it steps by 1 until it is below the limit,
                // which ends the chain.
                int distance = (msg.arg1 - limit) / 5;

                if (distance == 0) {
                    this.listView.handler.sendMessage(this.listView.handler
                            .obtainMessage(msg.what, msg.arg1 - 1, 0));
                } else {
                    this.listView.handler.sendMessage(this.listView.handler
                            .obtainMessage(msg.what, msg.arg1 - distance, 0));
                }
    	    }
    	}catch (Throwable e) {
    		;
    	}
    }

}
