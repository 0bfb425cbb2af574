/*
 * Feeds upload progress into the upload dialog. onUpload records the total size. Each onDownload
 * posts an UploadProgressRunnable through handler, so the dialog is updated on the handler's
 * thread. The runnable reads totalSize from this object when it runs.
 */
package jp.dranelio.jp_barcodereader.web;

import android.os.Handler;

import jp.dranelio.jp_barcodereader.connect.ConnectUploadListener;
import jp.dranelio.jp_barcodereader.dialogfragment.UploadDialogFragment;

final class UploadProgressListener extends ConnectUploadListener {

    /**
     * コンストラクタ.
     * 
     * @param parent
     * @param dialogFragment
     * @param handler
     */
    UploadProgressListener(UploadConfirmListener parent, UploadDialogFragment dialogFragment, Handler handler) {
        this.parent = parent;
        this.dialogFragment = dialogFragment;
        this.handler = handler;
    }

    /** ハンドラ. */
    private final Handler handler;

    /** ダイアログ. */
    private final UploadDialogFragment dialogFragment;

    /** 親オブジェクト. */
    final UploadConfirmListener parent;

    /** サイズ. */
    long totalSize = 0;

    /** {@inheritDoc} */
    @Override
    public final void onStart() {
        // onStart sets progress to 100 directly, not through handler.
        dialogFragment.setProgress(100);
    }

    /** {@inheritDoc} */
    @Override
    public final void onUpload(final long size) {
        totalSize = size;
        // A size of 0 becomes 1, so the division in UploadProgressRunnable has a non-zero divisor
        // after this call.
        if (totalSize == 0) {
            totalSize = 1;
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void onDownload(final long readBytes) {
        handler.post(new UploadProgressRunnable(this, dialogFragment, readBytes));
    }

}
