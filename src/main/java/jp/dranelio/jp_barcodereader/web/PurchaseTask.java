/*
 * LocalTask that consumes one billing item through BillingManager. A result of 0 counts as success
 * and posts ResultToastTask to report OK to the page. Any other code is logged, followed by a
 * one-second pause, and then thrown as an Exception whose message comes from one of two string
 * resources. Callers such as PurchaseRunner display that message.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.billing.BillingManager;
import jp.dranelio.jp_barcodereader.model.basic.LocalTask;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class PurchaseTask extends LocalTask {
    private final Activity activity;
    private final String itemId;
    private final WebViewStatus status;
    private final String message;

    PurchaseTask(Activity activity, String itemId, WebViewStatus status, String message) {
        super();
        this.activity = activity;
        this.itemId = itemId;
        this.status = status;
        this.message = message;
    }

    @Override
    public final void run() throws Exception {
        int i = BillingManager.getInstance().useItem(activity, itemId);

        if (i == 0) {
            activity.runOnUiThread(new ResultToastTask(this, activity, status, message));
        } else {
            DebugLog.printDebug((new StringBuilder("\u6d88\u8cbb\u306b\u5931\u6557\u3057\u307e\u3057\u305f: ")).append(i).toString());
            try {
                // The pause blocks whichever thread called run.
                Thread.sleep(1000L);
            } catch (Exception exception) {
                ;
            }
            // Code 8 gets its own message; every other non-zero code shares the second one.
            if (i == 8)
                throw new Exception(MyApplication.getResourceString(0x7f080101));
            else
                throw new Exception(MyApplication.getResourceString(0x7f0800f5));
        }
    }
}
