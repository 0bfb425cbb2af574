/*
 * Camera preview surface that ties the fragment's focus runnable to window state. It schedules the
 * runnable 100 ms after attaching or after regaining focus. On losing focus it cancels any pending
 * run and releases the camera.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.content.Context;
import android.view.SurfaceView;

final class CameraSurfaceView extends SurfaceView {
    final CameraFragment fragment;

    CameraSurfaceView(CameraFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        fragment.handler2.postDelayed(fragment.focusRunnable, 100L);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            fragment.handler2.postDelayed(fragment.focusRunnable, 100L);
        } else {
            // Removing the callback first keeps a queued focus run from firing after the camera is
            // released.
            fragment.handler2.removeCallbacks(fragment.focusRunnable);
            fragment.releaseCamera();
        }
    }
}
