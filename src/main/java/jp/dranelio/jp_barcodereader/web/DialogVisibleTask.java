/*
 * UI-thread step posted by PurchaseResponse when a purchase reply fails or is counted as pending.
 * It logs the dialog's visibility, then either rewrites the message of a dialog already shown and
 * sets its state to 0, or shows the dialog.
 */
package jp.dranelio.jp_barcodereader.web;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.dialogfragment.ModalDialogFragment;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.util.DialogUtils;

final class DialogVisibleTask implements Runnable {
    final PurchaseResponse owner;
    private final ModalDialogFragment dialog;
    private final WebViewStatus status;

    DialogVisibleTask(PurchaseResponse purchaseresponse, ModalDialogFragment modaldialogfragment, WebViewStatus webviewstatus) {
        super();
        owner = purchaseresponse;
        dialog = modaldialogfragment;
        status = webviewstatus;
    }

    @Override
    public final void run() {
        DebugLog.printDebug((new StringBuilder("dialog.isVisible(): ")).append(dialog.isVisible()).toString());
        if(dialog.isDialogShown()) {
            dialog.setMessage(MyApplication.getResourceString(0x7f0800f5));
            dialog.setState(0);
        } else {
            // The cast requires the fragment's activity to be a BaseFragmentActivity; any other
            // activity type throws ClassCastException here.
            DialogUtils.showDialogFragment((BaseFragmentActivity) status.fragment.getActivity(), dialog);
        }
    }
}
