/*
 * Dialog listener that starts consuming the given billing items on a pooled thread as soon as the
 * dialog reports it is shown, and again each time it is cancelled. onShow puts the dialog in state
 * 1 and reuses onCancel, which hands the shared item list to a ConsumeItemsTask; that task runs
 * afterConsume once the list is empty.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;

import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.billing.BillingItem;
import jp.dranelio.jp_barcodereader.dialogfragment.ModalDialogFragment;
import jp.dranelio.jp_barcodereader.model.basic.ThreadPoolManager;

final class ConsumeDialogListener implements ModalDialogFragment.ModalDialogListener {
    private final ModalDialogFragment d;
    private final WebViewStatus status;
    /**
     * Shared with ConsumeItemsTask, which removes consumed entries, so a later onCancel retries
     * only the items still left.
     */
    private final ArrayList<BillingItem> items;
    private final Runnable afterConsume;
    ConsumeDialogListener(ModalDialogFragment d, WebViewStatus status, ArrayList<BillingItem> need_consume, Runnable afterConsume) {
        this.d = d;
        this.status = status;
        this.items = need_consume;
        this.afterConsume = afterConsume;
    }

    @Override
    public void onShow() {
        d.setState(1);
        onCancel();
    }

    @Override
    public void onDismiss() {
        // nothing
    }

    @Override public void onCancel() {
        final Activity act = status.fragment.getActivity();
        // With no activity the dialog is dismissed, any exception from that is printed, and
        // afterConsume is not run.
        if (act == null) {
            try {
                d.dismiss();
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
            return;
        }
        ThreadPoolManager.getInstance().allocate(
                new ConsumeItemsTask(items, act, d, afterConsume)).start();
    }
}
