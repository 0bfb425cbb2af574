/*
 * Texture-based camera preview that starts the fragment's focus runnable 100 ms after attaching or
 * regaining window focus. Losing focus drops any queued focus run and then releases the camera.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.content.Context;
import android.view.TextureView;

final class CameraTextureView extends TextureView {

    final CameraFragment fragment;

    CameraTextureView(CameraFragment fragment, Context context) {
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
            // The cancel comes before the release so a delayed focus run cannot reach a released
            // camera.
            fragment.handler2.removeCallbacks(fragment.focusRunnable);
            fragment.releaseCamera();
        }
    }
}
