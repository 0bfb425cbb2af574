/*
 * Worker-thread body started by PurchaseDialogListener.onCancel: it runs the LocalTask and
 * dismisses the dialog when the task returns normally. Any exception skips the dismiss and
 * schedules PurchaseErrorTask on the handler 300 ms later, carrying the exception so its message
 * can be shown.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;
import android.os.Handler;

import jp.dranelio.jp_barcodereader.dialogfragment.ModalDialogFragment;
import jp.dranelio.jp_barcodereader.model.basic.LocalTask;

final class PurchaseRunner implements Runnable {
    final PurchaseDialogListener owner;
    private final LocalTask task;
    private final ModalDialogFragment dialog;
    private final Handler handler;
    private final Activity activity;

    PurchaseRunner(PurchaseDialogListener dialoglistener, LocalTask locatask, ModalDialogFragment modaldialogfragment, Handler handler1, Activity activity1) {
        super();
        owner = dialoglistener;
        task = locatask;
        dialog = modaldialogfragment;
        handler = handler1;
        activity = activity1;
    }

    @Override
    public final void run() {
        try {
            task.run();
            // dismiss is called from this worker thread, and an exception it throws also takes the
            // error path.
            dialog.dismiss();
        } catch (Exception exception) {
            handler.postDelayed(new PurchaseErrorTask(this, dialog, exception, activity), 300L);
        }
    }
}
