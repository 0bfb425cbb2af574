/*
 * Prepared handler that sizes the surface to the video, hides the overlay, resumes playback at the
 * saved position and posts the playing state to the UI.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.media.MediaPlayer;
import android.view.View;

import jp.dranelio.jp_barcodereader.util.DebugLog;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final IconDetailNewDecodeResultFragment fragment;

    VideoPreparedListener(IconDetailNewDecodeResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        // When the fragment's view is destroyed, the method returns without starting playback.
        if (fragment.isViewDestroyed()) {
            return;
        }
        try {
            fragment.videoWidth = mp.getVideoWidth();
            fragment.videoHeight = mp.getVideoHeight();
            // A zero width or height, as with a stream that has no video track, leaves the surface
            // size unchanged.
            if (fragment.videoWidth != 0 && fragment.videoHeight != 0) {
                fragment.surfaceView.getHolder().setFixedSize(fragment.videoWidth, fragment.videoHeight);
            }
            fragment.videoLayout.setVisibility(View.GONE);
            // Seeking before start resumes at resumePosition; a value of 0 plays from the
            // beginning.
            fragment.mediaPlayer.seekTo(fragment.resumePosition);
            fragment.mediaPlayer.start();
            fragment.handler.post(new ShowVideoPlayingStateTask(this));
            DebugLog.printDebug(">>videoStart");
        } catch (Exception ignored) {
        }
    }
}
