/*
 * Dismisses an upload dialog and silently drops any exception that dismiss throws, so the caller
 * never sees a failure.
 */
package jp.dranelio.jp_barcodereader.web;

import jp.dranelio.jp_barcodereader.dialogfragment.UploadDialogFragment;

final class DismissDialogTask implements Runnable {
    private final UploadDialogFragment d;

    DismissDialogTask(UploadDialogFragment d)
    {
        this.d = d;
    }

    @Override
    public void run(){
        try {
            d.dismiss();
        } catch (Exception ignore) {
        }
    }

}
