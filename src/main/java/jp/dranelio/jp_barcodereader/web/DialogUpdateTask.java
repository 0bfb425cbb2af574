/*
 * Runs on the UI thread after a parallel request fails to arrive: if the modal dialog is already
 * shown it swaps in a message from a string resource and sets its state to 0, otherwise it shows
 * the dialog over the activity that hosts the status fragment.
 */
package jp.dranelio.jp_barcodereader.web;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.dialogfragment.ModalDialogFragment;
import jp.dranelio.jp_barcodereader.util.DialogUtils;

final class DialogUpdateTask implements Runnable {
    final ParallelResponse owner;
    private final ModalDialogFragment dialog;
    private final WebViewStatus status;

    DialogUpdateTask(ParallelResponse owner, ModalDialogFragment dialog, WebViewStatus status) {
        this.owner = owner;
        this.dialog = dialog;
        this.status = status;
    }

    @Override
    public final void run() {
        if(dialog.isDialogShown()) {
            dialog.setMessage(MyApplication.getResourceString(0x7f0800f5));
            dialog.setState(0);
        } else {
            DialogUtils.showDialogFragment((BaseFragmentActivity) status.fragment.getActivity(), dialog);
        }
    }
}
