/*
 * Handles an autofocus completion by logging its success flag at error level and then passing the
 * fragment to CameraFragment.handleFocusResult; the flag is used only for the log.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.hardware.Camera;

import jp.dranelio.jp_barcodereader.util.DebugLog;

final class FocusLogCallback implements Camera.AutoFocusCallback {
    final CameraFragment cameraFragment;

    FocusLogCallback(CameraFragment f) {
        cameraFragment = f;
    }

    @Override
    public final void onAutoFocus(boolean isSuccess, Camera camera) {
        DebugLog.logError("isSuccess = " + isSuccess);
        CameraFragment.handleFocusResult(cameraFragment);
    }
}
