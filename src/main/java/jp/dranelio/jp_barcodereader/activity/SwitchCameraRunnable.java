/*
 * Toggles between the front and back camera ids, reopens the camera and updates the preview
 * layout, then posts the UI refresh.
 */
package jp.dranelio.jp_barcodereader.activity;

final class SwitchCameraRunnable implements Runnable {
    final VideoRecordActivity activity;

    SwitchCameraRunnable(VideoRecordActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Any id other than frontCameraId switches to the front camera, including a back id equal
        // to the front one.
        if (this.activity.cameraId == this.activity.frontCameraId) {
            this.activity.cameraId = this.activity.backCameraId;
        } else {
            this.activity.cameraId = this.activity.frontCameraId;
        }
        this.activity.openCamera();
        this.activity.updatePreviewLayout();
        this.activity.uiHandler.post(new SwitchCameraUiRunnable(this));
    }
}
