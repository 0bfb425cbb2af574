/*
 * Makes the record button visible. It changes no other view and does not start or stop the camera
 * preview.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.view.View;
final class ShowPreviewRunnable implements Runnable {
    final VideoRecordActivity activity;

    ShowPreviewRunnable(VideoRecordActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.recordButton.setVisibility(View.VISIBLE);
    }
}
