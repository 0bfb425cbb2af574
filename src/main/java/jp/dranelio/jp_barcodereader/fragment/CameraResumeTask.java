/*
 * Brings the camera back when run. With scanning off it opens the camera, starts preview only if
 * the surface already exists, and shows the root layout. With scanning on it only hides the
 * layout.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.view.View;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.R;

final class CameraResumeTask implements Runnable {
    final CameraFragment cameraFragment;

    CameraResumeTask(CameraFragment f) {
        cameraFragment = f;
    }

    @Override
    public final void run() {
        try {
            if (CameraFragment.scanEnabled == false) {
                // If opening or starting fails, the catch below shows the no_camera toast and
                // hides the layout.
                cameraFragment.openCamera();

                if (cameraFragment.viewActive) {
                    cameraFragment.startPreview();
                }
                cameraFragment.rootLayout.setVisibility(View.VISIBLE);
            } else {
                cameraFragment.rootLayout.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            try {
                Toast.makeText(cameraFragment.getActivity(), R.string.no_camera, Toast.LENGTH_SHORT).show();
                cameraFragment.rootLayout.setVisibility(View.INVISIBLE);
            } catch (Exception e1) {
                // ignore
            }
        }
    }
}
