/*
 * Returns an upload dialog to state 0, undoing the setState(1) made by
 * UploadDialogCallback.onConfirm.
 */
package jp.dranelio.jp_barcodereader.web;

import jp.dranelio.jp_barcodereader.dialogfragment.UploadDialogFragment;

final class ResetDialogTask implements Runnable {
    private final UploadDialogFragment d;

    ResetDialogTask(UploadDialogFragment d)
    {
        this.d = d;
    }

    @Override
    public void run(){
        d.setState(0);
    }
}
