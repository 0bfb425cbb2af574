/*
 * Runs on the UI thread when a parallel request's reply reports failure. It shows a short toast,
 * dismisses the dialog, and then calls the failure callback.
 */
package jp.dranelio.jp_barcodereader.web;

import android.widget.Toast;

import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.dialogfragment.ModalDialogFragment;

final class ErrorToastTask implements Runnable {
    final ParallelResponse owner;
    private final BaseFragmentActivity activity;
    private final ModalDialogFragment dialog;
    private final Runnable onDone;

    ErrorToastTask(ParallelResponse owner, BaseFragmentActivity activity, ModalDialogFragment dialog, Runnable onDone) {
        super();
        this.owner = owner;
        this.activity = activity;
        this.dialog = dialog;
        this.onDone = onDone;
    }

    @Override
    public final void run() {
        // Duration 0 is Toast.LENGTH_SHORT; the text is a string resource id.
        Toast.makeText(activity, 0x7f0800f7, 0).show();
        // A failed dismiss is ignored so that onDone still runs.
        try {
            dialog.dismiss();
        } catch(Exception exception) {
            ;
        }
        onDone.run();
    }

}
