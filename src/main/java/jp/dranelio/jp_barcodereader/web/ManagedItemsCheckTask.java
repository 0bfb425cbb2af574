/*
 * Looks for owned billing items that must be consumed before going on. It then sends control
 * either into the consume dialog flow or straight to afterCheck on the UI thread. Items whose
 * product id starts with "android.test" or "m" are selected. When some are found, a new
 * ModalDialogFragment and a ShowConsumeDialogTask are built around the same list and passed
 * through ConsumeAndRunTask, with afterCheck as the final callback.
 */
package jp.dranelio.jp_barcodereader.web;

import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.billing.BillingItem;
import jp.dranelio.jp_barcodereader.billing.BillingManager;
import jp.dranelio.jp_barcodereader.dialogfragment.ModalDialogFragment;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class ManagedItemsCheckTask implements Runnable {
    private final WebViewStatus status;
    private final Runnable afterCheck;

    ManagedItemsCheckTask(WebViewStatus status, Runnable afterCheck) {
        this.status = status;
        this.afterCheck = afterCheck;
    }

    @Override
    public void run() {
        final BaseFragmentActivity base = (BaseFragmentActivity) status.fragment.getActivity();
        // Without an activity nothing happens, and afterCheck is not run.
        if (base != null) {
            // A missing billing service reports a billing error to the top view and skips
            // afterCheck.
            if (BillingManager.getInstance().getService() == null) {
                status.fragment.onRefresh().getTopView().onBillingError();
                return;
            }
            final ArrayList<BillingItem> items = BillingManager.getInstance().getManagedItems();
            final ArrayList<BillingItem> need_consume = new ArrayList<>();

            for (BillingItem item : items) {
                boolean needs = false;
                if (item.productId.startsWith("android.test")) {
                    needs = true;
                } else if (item.productId.startsWith("m")) {
                    needs = true;
                }

                if (needs) {
                    need_consume.add(item);
                }

                DebugLog.printDebug("item: " + item.productId);
            }

            if (need_consume.size() > 0) {
                final ModalDialogFragment d = new ModalDialogFragment();
                final Runnable task =
                        new ShowConsumeDialogTask(d, base, status, need_consume, afterCheck);
                base.runOnUiThread(new ConsumeAndRunTask(d, status, need_consume, task, afterCheck));
            } else {
                base.runOnUiThread(afterCheck);
            }
        }
    }
}
