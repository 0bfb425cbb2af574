/*
 * Once the MediaPlayer has prepared the video, hides VideoActivity's controlsLayout with GONE, so
 * the controls take no layout space.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.media.MediaPlayer;
import android.view.View;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoActivity activity;

    VideoPreparedListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        this.activity.controlsLayout.setVisibility(View.GONE);
    }
}
