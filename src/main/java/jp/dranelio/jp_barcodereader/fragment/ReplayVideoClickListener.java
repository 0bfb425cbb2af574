/*
 * Replay button handler that hides the video overlay, shows the status text, rewinds the player to
 * position 0 and plays again; any error is printed and ignored.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.view.View;

final class ReplayVideoClickListener implements View.OnClickListener {

    final IconDetailNewDecodeResultFragment fragment;

    ReplayVideoClickListener(IconDetailNewDecodeResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        try {
            fragment.videoLayout.setVisibility(View.GONE);
            fragment.statusText.setVisibility(View.VISIBLE);
            fragment.mediaPlayer.seekTo(0);
            fragment.mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
