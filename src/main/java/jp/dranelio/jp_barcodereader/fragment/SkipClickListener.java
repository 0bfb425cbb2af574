package jp.dranelio.jp_barcodereader.fragment;

import android.view.View;

/**
 * Skips the CM: playback stops, the saved state is cleared so it does not start again on resume,
 * and the end view is shown as when the video ends.
 */
final class SkipClickListener implements View.OnClickListener {

    final IconDetailNewDecodeResultFragment fragment;

    SkipClickListener(IconDetailNewDecodeResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        try {
            if (fragment.mediaPlayer.isPlaying()) {
                fragment.mediaPlayer.pause();
            }
            IconDetailNewDecodeResultFragment.clearWasPlaying(fragment);
            IconDetailNewDecodeResultFragment.clearResumePosition(fragment);
            fragment.videoLayout.setVisibility(View.VISIBLE);
            fragment.statusText.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
