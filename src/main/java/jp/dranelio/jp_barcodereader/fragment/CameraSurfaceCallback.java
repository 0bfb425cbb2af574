/*
 * Ties the preview surface's lifecycle to the camera. viewActive records whether a surface exists.
 * Creation starts preview when the camera is not busy and scanning is off, and destruction
 * releases the camera. CameraResumeTask reads the same viewActive flag, so preview can be started
 * from either side depending on which one is ready first.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.view.SurfaceHolder;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class CameraSurfaceCallback implements SurfaceHolder.Callback {
    final CameraFragment cameraFragment;

    CameraSurfaceCallback(CameraFragment f) {
        cameraFragment = f;
    }

        /*
         * (非 Javadoc)
         * @see
         * android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder
         * , int, int, int)
         */
    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        DebugLog.printDebug("surfaceChange");
    }

        /*
         * (非 Javadoc)
         * @see
         * android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder
         * )
         */
    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // Set before the busy check so that CameraResumeTask sees the surface even when preview is
        // not started here.
        cameraFragment.viewActive = true;

        DebugLog.printDebug("surfaceCreated");

        if (cameraFragment.isCameraBusy() == false && !CameraFragment.scanEnabled) {
            try {
                cameraFragment.startPreview();
            } catch (Exception e) {
                Toast.makeText(cameraFragment.getActivity(), R.string.no_camera, Toast.LENGTH_SHORT).show();
            }
            DebugLog.printDebug("surfaceCreated finish");
        }
    }

        /*
         * (非 Javadoc)
         * @see
         * android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder
         * )
         */
    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared before releasing so that a later CameraResumeTask does not start preview on a
        // surface that is gone.
        cameraFragment.viewActive = false;
        cameraFragment.releaseCamera();
    }
}
