/*
 * TextureView listener that ties the camera to the lifetime of the preview surface. When the
 * surface appears, it stores the surface, marks the view active and starts the preview unless the
 * camera is busy or scanning is enabled. When the surface goes away, it clears the flag and
 * releases the camera.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class CameraSurfaceListener implements TextureView.SurfaceTextureListener {
    final CameraFragment fragment;

    CameraSurfaceListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.fragment.viewActive = true;
        this.fragment.surfaceTexture = surface;
        DebugLog.printDebug("surfaceCreated");
        // A preview failure shows the camera_cannot_use toast instead of throwing back into the
        // view.
        if (!this.fragment.isCameraBusy() && !CameraFragment.scanEnabled) {
            try {
                this.fragment.startPreview();
            } catch (Exception e) {
                Toast.makeText(this.fragment.getActivity(), R.string.camera_cannot_use, Toast.LENGTH_SHORT).show();
            }
            DebugLog.printDebug("surfaceCreated finish");
        }
    }

    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        DebugLog.printDebug("onSurfaceTextureDestroyed");
        this.fragment.viewActive = false;
        this.fragment.releaseCamera();
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
