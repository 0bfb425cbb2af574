/*
 * Surface callback that attaches the fragment's media player to the video surface and records
 * whether the surface exists.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.view.SurfaceHolder;

import jp.dranelio.jp_barcodereader.util.DebugLog;

final class DecodeSurfaceCallback implements SurfaceHolder.Callback {

    final IconDetailNewDecodeResultFragment fragment;

    DecodeSurfaceCallback(IconDetailNewDecodeResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        DebugLog.printDebug(">>surfaceChange: " + fragment.wasPlaying);
        // Restart happens only when a player exists and video was playing; a size change on an
        // idle player does nothing.
        if (fragment.mediaPlayer != null && fragment.wasPlaying) {
            fragment.restartVideo();
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        DebugLog.printDebug(">>surfaceCreated: ");
        try {
            // The flag is cleared before binding so the fragment sees a live surface; prepareAsync
            // returns at once and preparation is reported later through the player's prepared
            // callback.
            fragment.surfaceDestroyed = false;
            fragment.mediaPlayer.setDisplay(holder);
            fragment.mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag changes here; the player is neither stopped nor released.
        fragment.surfaceDestroyed = true;
    }
}
