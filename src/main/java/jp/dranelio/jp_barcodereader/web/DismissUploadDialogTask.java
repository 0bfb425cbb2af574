/*
 * Dismisses an upload dialog. Unlike DismissDialogTask it catches nothing, so an exception from
 * dismiss propagates.
 */
package jp.dranelio.jp_barcodereader.web;

import jp.dranelio.jp_barcodereader.dialogfragment.UploadDialogFragment;

final class DismissUploadDialogTask implements Runnable {
    private final UploadDialogFragment d;

    DismissUploadDialogTask(UploadDialogFragment d){
        this.d = d;
    }

    @Override
    public void run() {
        d.dismiss();
    }
}
