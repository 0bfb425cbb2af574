package jp.dranelio.jp_barcodereader.activity;

import android.hardware.Camera;

final class AutoFocusCallback implements Camera.AutoFocusCallback {
    final VideoRecordActivity activity;

    AutoFocusCallback(VideoRecordActivity activity) {
        this.activity = activity;
    }

    @Override // android.hardware.Camera.AutoFocusCallback
    public final void onAutoFocus(boolean success, Camera camera) {
        // The focus result is ignored: focusing is cleared whether success is true or false.
        this.activity.focusing = false;
    }
}
