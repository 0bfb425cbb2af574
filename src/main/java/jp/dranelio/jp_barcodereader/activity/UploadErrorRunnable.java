/*
 * Handles a failed upload on the UI thread. It dismisses the connecting dialog, ignoring dismiss
 * failures, shows the upload failure toast, and re-enables the record icon, record button and stop
 * button so another attempt can be made.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.widget.Toast;

import jp.dranelio.jp_barcodereader.R;

final class UploadErrorRunnable implements Runnable {
    final VideoRecordActivity activity;

    UploadErrorRunnable(VideoRecordActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            this.activity.connectingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(this.activity.getApplicationContext(), R.string.barcode_video_activity_regist_upload_fail_message, Toast.LENGTH_SHORT).show();
        this.activity.recordIcon.setEnabled(true);
        this.activity.recordButton.setEnabled(true);
        this.activity.stopButton.setEnabled(true);
    }
}
