/*
 * Sets the dialog's progress to read * 50 / totalSize, using long arithmetic and then casting to
 * int: with 500 read of 1,000, progress becomes 25.
 */
package jp.dranelio.jp_barcodereader.web;

import jp.dranelio.jp_barcodereader.dialogfragment.UploadDialogFragment;

final class UploadProgressUpdateTask implements Runnable {
    private final TextUploadProgressListener listener;
    private UploadDialogFragment d;
    private long read;

    UploadProgressUpdateTask(TextUploadProgressListener listener, UploadDialogFragment d, long r) {
        this.listener = listener;
        this.d = d;
        this.read = r;
    }
    @Override
    public void run() {
        d.setProgress((int) (read * 50 / listener.totalSize));
    }
}
