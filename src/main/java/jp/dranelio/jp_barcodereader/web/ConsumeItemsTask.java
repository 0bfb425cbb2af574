/*
 * Consumes each billing item through BillingManager on a worker thread, then reports back on the
 * UI thread. Consumed items are removed from the list it was given, which ConsumeDialogListener
 * shares, so afterwards the list holds only the items that failed. An empty list dismisses the
 * dialog and runs onDone; if items remain, the dialog goes back to state 0.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;

import jp.dranelio.jp_barcodereader.billing.BillingItem;
import jp.dranelio.jp_barcodereader.billing.BillingManager;
import jp.dranelio.jp_barcodereader.dialogfragment.ModalDialogFragment;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class ConsumeItemsTask implements Runnable {
    private final ArrayList<BillingItem> items;
    private final Activity act;
    private final ModalDialogFragment d;
    private final Runnable onDone;

    ConsumeItemsTask(ArrayList<BillingItem> items, Activity act, ModalDialogFragment d, Runnable onDone) {
        this.items = items;
        this.act = act;
        this.d = d;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        try {
            Iterator<BillingItem> it = items.iterator();
            while (it.hasNext()) {
                try {
                    final BillingItem item = it.next();
                    if (WebHookEvent.counter == 0 && WebCommand.isBusy) {
                        WebHookEvent.counter = 1;
                        throw new Exception("test exception");
                    }
                    // A result of 0 counts as success; removing through the iterator keeps the
                    // iteration valid while it shrinks the shared list.
                    if (BillingManager.getInstance().useItem(act, item.productId) == 0) {
                        it.remove();

                        DebugLog.printDebug("消費に成功しました。");
                    } else {
                        throw new Exception("use item error.");
                    }
                } catch (Exception e) {
                    // A failed item is printed and left in the list, and the loop goes on to the
                    // next one.
                    e.printStackTrace();
                }
            }

            if (items.size() == 0) {
                act.runOnUiThread(new DismissAndRunTask(d, onDone));
            } else {
                act.runOnUiThread(new ShowConsumeProgressTask(d));
            }
        } catch (Exception e) {
            // Any other failure is printed and neither UI task is posted, so the dialog is left as
            // it is.
            e.printStackTrace();
        }
    }
}
