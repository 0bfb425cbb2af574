/*
 * Applies one progress value to the upload dialog, computed from the byte count it was posted
 * with.
 */
package jp.dranelio.jp_barcodereader.web;

import jp.dranelio.jp_barcodereader.dialogfragment.UploadDialogFragment;

final class UploadProgressRunnable implements Runnable {

    /**
     * コンストラクタ.
     * 
     * @param parent
     * @param dialogFragment
     * @param readBytes
     */
    UploadProgressRunnable(UploadProgressListener parent, UploadDialogFragment dialogFragment, long readBytes) {
        this.parent = parent;
        this.dialogFragment = dialogFragment;
        this.readBytes = readBytes;
    }

    /** 読込サイズ. */
    private final long readBytes;

    /** ダイアログ. */
    private final UploadDialogFragment dialogFragment;

    /** 親オブジェクト. */
    final UploadProgressListener parent;

    /** {@inheritDoc} */
    @Override
    public final void run() {
        // readBytes is scaled against totalSize on a range of 50 steps. The 50L keeps the product
        // in long before the division: 1000 of 2000 bytes gives 25.
        dialogFragment.setProgress((int) (readBytes * 50L / parent.totalSize));
    }

}
