/*
 * Posted by ConsumeItemsTask when items remain unconsumed; returns the dialog from state 1 to
 * state 0.
 */
package jp.dranelio.jp_barcodereader.web;

import jp.dranelio.jp_barcodereader.dialogfragment.ModalDialogFragment;

final class ShowConsumeProgressTask implements Runnable {
    private final ModalDialogFragment d;
    ShowConsumeProgressTask(ModalDialogFragment d)
    {
        this.d = d;
    }

    @Override
    public void run() {
        d.setState(0);
    }
}
