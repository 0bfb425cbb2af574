/*
 * Only calls onShow on the dialog's current listener; nothing here displays the dialog itself.
 */
package jp.dranelio.jp_barcodereader.web;

import jp.dranelio.jp_barcodereader.dialogfragment.ModalDialogFragment;

final class StartModalTask implements Runnable {
    private final ModalDialogFragment d;
    StartModalTask(ModalDialogFragment d){
        this.d = d;
    }

    @Override
    public void run() {
        d.getListener().onShow();
    }
}
