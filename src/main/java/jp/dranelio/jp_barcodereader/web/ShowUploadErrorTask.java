/*
 * Posted when an upload response carries an error; returns the dialog to state 0 without
 * dismissing it.
 */
package jp.dranelio.jp_barcodereader.web;

import jp.dranelio.jp_barcodereader.dialogfragment.UploadDialogFragment;

final class ShowUploadErrorTask implements Runnable {
    private final UploadDialogFragment d;

    ShowUploadErrorTask(UploadDialogFragment d) {
        this.d = d;
    }

    @Override
    public void run() {
        d.setState(0);
    }
}
