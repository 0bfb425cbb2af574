/*
 * Returns a successful upload to the calling activity and finishes. The result intent carries
 * fileUpload set to true and the given fileId.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.content.Intent;

final class UploadSuccessRunnable implements Runnable {
    final VideoRecordActivity activity;
    private final String fileId;

    UploadSuccessRunnable(VideoRecordActivity activity, String fileId) {
        this.activity = activity;
        this.fileId = fileId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("fileUpload", true);
        resultIntent.putExtra("fileId", this.fileId);
        // -1 is Activity.RESULT_OK.
        this.activity.setResult(-1, resultIntent);
        this.activity.finish();
    }
}
