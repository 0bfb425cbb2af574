package jp.dranelio.jp_barcodereader.fragment;

import android.media.MediaPlayer;
import android.view.View;

import jp.dranelio.jp_barcodereader.util.DebugLog;

/**
 * Completion handler that lets the fragment finish playback and then, unless wasPlaying is still
 * set, shows the video overlay and hides the status text; errors are ignored.
 */
final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    final IconDetailNewDecodeResultFragment fragment;

    VideoCompletionListener(IconDetailNewDecodeResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        try {
            fragment.onVideoEnded();
            DebugLog.printDebug(">>setOnCompletionListener: " + fragment.wasPlaying + " : " + mp.isPlaying());
            // wasPlaying is read after onVideoEnded has run.
            if (!fragment.wasPlaying) {
                fragment.videoLayout.setVisibility(View.VISIBLE);
                fragment.statusText.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }
}
