/*
 * Relays an autofocus completion to the fragment's focusCallback first, then lets
 * CameraFragment.finishFocus do its follow-up.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.hardware.Camera;

final class FocusForwardCallback implements Camera.AutoFocusCallback {
    final CameraFragment cameraFragment;

    FocusForwardCallback(CameraFragment f) {
        cameraFragment = f;
    }

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
        cameraFragment.focusCallback.onAutoFocus(success, camera);

        CameraFragment.finishFocus(cameraFragment);
    }
}
