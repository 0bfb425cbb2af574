/*
 * Runnable that starts the camera preview by one of two paths, chosen by SDK level. Below 16 it
 * opens the camera itself, starts the preview only if the surface is active, and then shows or
 * hides the root layout. From 16 up it replays the fragment's surface listener with the current
 * texture and its width and height.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.view.View;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.util.DeviceInfoUtil;

final class CameraStartTask implements Runnable {
    final CameraFragment fragment;

    CameraStartTask(CameraFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        if (DeviceInfoUtil.getSdkVersion() < 16) {
            try {
                // While scanEnabled is set, the camera is not opened and the layout is made
                // invisible.
                if (!CameraFragment.scanEnabled) {
                    this.fragment.openCamera();
                    if (this.fragment.viewActive) {
                        this.fragment.startPreview();
                    }
                    this.fragment.rootLayout.setVisibility(View.VISIBLE);
                } else {
                    this.fragment.rootLayout.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                // A failure to open the camera or start the preview shows the camera_cannot_use
                // toast and hides the layout; errors from that step are ignored.
                try {
                    Toast.makeText(this.fragment.getActivity(), R.string.camera_cannot_use, Toast.LENGTH_SHORT).show();
                    this.fragment.rootLayout.setVisibility(View.INVISIBLE);
                } catch (Exception e2) {
                }
            }
        } else {
            try {
                DebugLog.logError("postDelayed");
                // Without a surface texture this branch does nothing, and any throwable is
                // printed.
                if (this.fragment.textureView.getSurfaceTexture() != null) {
                    this.fragment.surfaceTextureListener.onSurfaceTextureAvailable(this.fragment.textureView.getSurfaceTexture(), this.fragment.textureView.getWidth(), this.fragment.textureView.getHeight());
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }
}
