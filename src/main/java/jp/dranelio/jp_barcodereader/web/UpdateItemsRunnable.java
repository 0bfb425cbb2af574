/*
 * Refreshes the managed billing items and then runs the given task. An exception from either the
 * refresh or the task reports a billing error to the top view.
 */
package jp.dranelio.jp_barcodereader.web;

import jp.dranelio.jp_barcodereader.billing.BillingManager;

final class UpdateItemsRunnable implements Runnable {
    private final Runnable task;
    private final WebViewStatus status;

    UpdateItemsRunnable(Runnable task, WebViewStatus status) {
        this.task = task;
        this.status = status;
    }

    @Override
    public void run() {
        try {
            BillingManager.getInstance().updateManagedItem();
            task.run();
        } catch (Exception e) {
            status.fragment.onRefresh().getTopView().onBillingError();
        }
    }
}
