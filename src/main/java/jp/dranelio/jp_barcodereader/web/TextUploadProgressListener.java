/*
 * Upload listener that records the total from onUpload and posts each onDownload count to the
 * handler as an UploadProgressUpdateTask for the dialog; onStart sets progress to 100.
 */
package jp.dranelio.jp_barcodereader.web;

import android.os.Handler;

import jp.dranelio.jp_barcodereader.connect.ConnectUploadListener;
import jp.dranelio.jp_barcodereader.dialogfragment.UploadDialogFragment;

final class TextUploadProgressListener extends ConnectUploadListener {
    /**
     * ダイアログ
     */
    private final UploadDialogFragment d;

    /**
     * リスナをUIスレッドで呼び出すHandler
     */
    private final Handler handler;

    /**
     * ファイルの全体サイズ
     */
    long totalSize;

    TextUploadProgressListener(UploadDialogFragment d, Handler h) {
        this.d = d;
        this.handler = h;
    }

    @Override
    public void onStart() {
        d.setProgress(100);
    }

    @Override
    public void onUpload(long writ) {
        this.totalSize = writ;
        // Clamped to 1 because UploadProgressUpdateTask divides by it; for the same reason,
        // onUpload must run before the first onDownload.
        if (totalSize == 0) {
            totalSize = 1;
        }
    }

    @Override
    public void onDownload(long read) {
        handler.post(new UploadProgressUpdateTask(this, d, read));
    }
}
