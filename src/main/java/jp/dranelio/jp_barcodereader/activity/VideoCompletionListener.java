/*
 * When media playback reaches its end, delegates to the video activity's finishPlayback. The
 * MediaPlayer argument is not used.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.media.MediaPlayer;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoActivity activity;

    VideoCompletionListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mp) {
        this.activity.finishPlayback();
    }
}
