/*
 * Upload listener that keeps the total size from onUpload and turns each onDownload count into a
 * progress update posted to the fragment's handler.
 */
package jp.dranelio.jp_barcodereader.fragment;

import jp.dranelio.jp_barcodereader.connect.ConnectUploadListener;

final class UploadProgressListener extends ConnectUploadListener {
    /**
     * UploadProgressUpdateTask uses this as the divisor, so it must hold a nonzero total before
     * any counts arrive.
     */
    long totalSize;
    final ImageUploadFragment fragment;

    @Override
    public void onStart() {
    }

    @Override
    public void onUpload(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public void onDownload(long count) {
        fragment.handler.post(new UploadProgressUpdateTask(this, count));
    }

    UploadProgressListener(ImageUploadFragment owner) {
        super();
        fragment = owner;
    }
}
