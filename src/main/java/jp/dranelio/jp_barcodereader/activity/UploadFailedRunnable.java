/*
 * Reports an upload failure on the UI thread. The connecting dialog is dismissed (errors are
 * printed and ignored), a short failure toast is shown, and the stop button, record button and
 * record icon are enabled again.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.widget.Toast;

import jp.dranelio.jp_barcodereader.R;

final class UploadFailedRunnable implements Runnable {
    final VideoRecordActivity activity;

    UploadFailedRunnable(VideoRecordActivity activity) {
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
        this.activity.stopButton.setEnabled(true);
        this.activity.recordButton.setEnabled(true);
        this.activity.recordIcon.setEnabled(true);
    }
}
