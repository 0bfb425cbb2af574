/*
 * Player error handler that logs both codes in hex and, only for code -38, resets the player,
 * calls the fragment's static onRefresh and prepares the player again.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;
import android.media.MediaPlayer;

import jp.dranelio.jp_barcodereader.util.DebugLog;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {

    final IconDetailNewDecodeResultFragment fragment;
    private final Activity activity;

    VideoErrorListener(IconDetailNewDecodeResultFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        DebugLog.printDebug(String.format("onError: 0x%x : 0x%x", what, extra));
        // -38: player called in an invalid state; reset and prepare again
        if (what == -38) {
            try {
                fragment.mediaPlayer.reset();
                IconDetailNewDecodeResultFragment.onRefresh();
                fragment.mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returning false tells MediaPlayer the error was not handled, so it then calls the
        // completion listener.
        return false;
    }
}
