/*
 * Closes the dialog and then runs the continuation. If dismiss throws, onDone is not run.
 */
package jp.dranelio.jp_barcodereader.web;

import jp.dranelio.jp_barcodereader.dialogfragment.ModalDialogFragment;

final class DismissAndRunTask implements Runnable {
    private final ModalDialogFragment d;
    private final Runnable onDone;

    DismissAndRunTask(ModalDialogFragment d, Runnable onDone) {
        this.d = d;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        d.dismiss();
        onDone.run();
    }
}
