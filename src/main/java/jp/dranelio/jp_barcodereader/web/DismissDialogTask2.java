/*
 * UI-thread task that PurchaseResponse posts before it reads the server reply; it dismisses the
 * modal dialog only if it is currently shown.
 */
package jp.dranelio.jp_barcodereader.web;

import jp.dranelio.jp_barcodereader.dialogfragment.ModalDialogFragment;

final class DismissDialogTask2 implements Runnable {
    final PurchaseResponse owner;
    private final ModalDialogFragment dialog;

    DismissDialogTask2(PurchaseResponse purchaseresponse, ModalDialogFragment modaldialogfragment) {
        super();
        owner = purchaseresponse;
        dialog = modaldialogfragment;
    }

    @Override
    public final void run() {
        if(dialog.isDialogShown()) {
            // Any exception from dismiss is swallowed so it cannot escape on the UI thread.
            try {
                dialog.dismiss();
            } catch(Exception exception) {
                ;
            }
        }
    }
}
