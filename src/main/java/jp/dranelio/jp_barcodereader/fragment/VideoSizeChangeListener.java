/*
 * Size-change handler that copies the player's video dimensions into the fragment and, when both
 * are nonzero, fixes the surface to that size and requests a new layout.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.media.MediaPlayer;

import jp.dranelio.jp_barcodereader.util.DebugLog;

final class VideoSizeChangeListener implements MediaPlayer.OnVideoSizeChangedListener {

    final IconDetailNewDecodeResultFragment fragment;

    VideoSizeChangeListener(IconDetailNewDecodeResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // The player's getters are read instead of the width and height arguments.
        fragment.videoWidth = mp.getVideoWidth();
        fragment.videoHeight = mp.getVideoHeight();
        // A 0 dimension, as when no size is known yet, keeps the previous surface size.
        if (fragment.videoWidth != 0 && fragment.videoHeight != 0) {
            DebugLog.printDebug("video_w: " + fragment.videoWidth);
            DebugLog.printDebug("video_h: " + fragment.videoHeight);
            fragment.surfaceView.getHolder().setFixedSize(fragment.videoWidth, fragment.videoHeight);
            fragment.surfaceView.requestLayout();
        }
    }
}
