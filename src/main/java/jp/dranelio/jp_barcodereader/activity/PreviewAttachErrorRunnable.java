/*
 * Shows the video error toast and finishes the activity. It is posted to the UI handler when
 * attaching or resizing the camera preview throws.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.widget.Toast;

import jp.dranelio.jp_barcodereader.R;

final class PreviewAttachErrorRunnable implements Runnable {
    final PreviewAttachRunnable parent;

    PreviewAttachErrorRunnable(PreviewAttachRunnable parent) {
        this.parent = parent;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Toast.makeText(this.parent.activity, R.string.barcode_video_activity_error_message, Toast.LENGTH_SHORT).show();
        this.parent.activity.finish();
    }
}
