/*
 * Runs through the handler after PurchaseRunner catches an exception. It puts the dialog back in
 * state 0, shows and logs the exception's message, and shows a short toast with a fixed text.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.dialogfragment.ModalDialogFragment;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class PurchaseErrorTask implements Runnable {
    final PurchaseRunner owner;
    private final ModalDialogFragment dialog;
    private final Exception error;
    private final Activity activity;

    PurchaseErrorTask(PurchaseRunner purchaserunner, ModalDialogFragment modaldialogfragment, Exception exception, Activity activity1) {
        super();
        owner = purchaserunner;
        dialog = modaldialogfragment;
        error = exception;
        activity = activity1;
    }

    @Override
    public final void run() {
        dialog.setState(0);
        // getMessage is null for an exception created without a message, and that null is passed
        // to setMessage as is.
        dialog.setMessage(error.getMessage());
        DebugLog.printDebug(error.getMessage());
        // Duration 0 is Toast.LENGTH_SHORT; the application context is used so the toast does not
        // depend on the activity's window.
        Toast.makeText(activity.getApplicationContext(), "\u6d88\u8cbb\u306b\u5931\u6557\u3057\u307e\u3057\u305f", 0).show();
    }
}
