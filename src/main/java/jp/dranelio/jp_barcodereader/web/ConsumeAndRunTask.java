/*
 * Runnable that hands a dialog, the WebView state, the list of items to consume, a follow-up task
 * and a final callback to WebHookEvent.showBillingDialog when it runs. ManagedItemsCheckTask posts
 * it to the UI thread.
 */
package jp.dranelio.jp_barcodereader.web;

import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.billing.BillingItem;
import jp.dranelio.jp_barcodereader.dialogfragment.ModalDialogFragment;

final class ConsumeAndRunTask implements Runnable {
    private final ModalDialogFragment d;
    private final WebViewStatus status;
    private final ArrayList<BillingItem> items;
    private final Runnable task;
    /**
     * Passed through unchanged; ManagedItemsCheckTask supplies its afterCheck here and also inside
     * task.
     */
    private final Runnable afterAll;

    ConsumeAndRunTask(ModalDialogFragment d, WebViewStatus status, ArrayList<BillingItem> need_consume,
                             Runnable task, Runnable afterAll) {
        this.d = d;
        this.status = status;
        this.items = need_consume;
        this.task = task;
        this.afterAll = afterAll;
    }

    @Override
    public void run() {
        WebHookEvent.showBillingDialog(d, status, items, task, afterAll);
    }
}
