package jp.dranelio.jp_barcodereader.activity;

import jp.dranelio.jp_barcodereader.connect.ConnectUploadListener;

/**
 * Receives upload progress for the video screen. The connecting dialog is dismissed when the
 * upload starts, the latest byte count is kept, and download progress posts an empty runnable to
 * the UI handler.
 */
final class FileUploadListener extends ConnectUploadListener {
    final VideoRecordActivity activity;
    /**
     * Overwritten by each onUpload value rather than added to.
     */
    long totalBytes;

    FileUploadListener(VideoRecordActivity activity) {
        this.activity = activity;
    }

    @Override // jp.dranelio.jp_barcodereader.connect.ConnectUploadListener
    public final void onStart() {
        try {
            // A failed dismiss is printed and ignored, so the upload callback still returns
            // normally.
            this.activity.connectingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // jp.dranelio.jp_barcodereader.connect.ConnectUploadListener
    public final void onUpload(long bytes) {
        this.totalBytes = bytes;
    }

    @Override // jp.dranelio.jp_barcodereader.connect.ConnectUploadListener
    public final void onDownload(long transferredBytes) {
        this.activity.uiHandler.post(new NoOpRunnable(this));
    }
}
