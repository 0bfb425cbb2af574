/*
 * Listener for the purchase modal dialog. Showing it sets state 0. Cancelling it switches the
 * dialog to state 1 with a resource message and runs the LocalTask through a PurchaseRunner on a
 * chain allocated from ThreadPoolManager.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;
import android.os.Handler;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.dialogfragment.ModalDialogFragment;
import jp.dranelio.jp_barcodereader.model.basic.LocalTask;
import jp.dranelio.jp_barcodereader.model.basic.ThreadPoolManager;

final class PurchaseDialogListener implements ModalDialogFragment.ModalDialogListener {
    private final ModalDialogFragment dialog;
    private final LocalTask task;
    private final Handler handler;
    private final Activity activity;

    PurchaseDialogListener(ModalDialogFragment dialog, LocalTask task, Handler handler, Activity activity) {
        super();
        this.dialog = dialog;
        this.task = task;
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public final void onShow() {
        dialog.setState(0);
    }

    @Override
    public final void onDismiss() {
    }

    @Override
    public final void onCancel() {
        dialog.setState(1);
        dialog.setMessage(MyApplication.getResourceString(0x7f0800f4));
        // The task runs off the UI thread; the handler and activity go along so that a failure can
        // be reported back through the handler.
        ThreadPoolManager.getInstance().allocateChain(new PurchaseRunner(this, task, dialog, handler, activity)).
            start();
    }
}
