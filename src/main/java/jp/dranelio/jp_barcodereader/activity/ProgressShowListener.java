/*
 * Counterpart to ProgressFadeListener. Only onAnimationStart acts; end and repeat do nothing, and
 * toolbarPinned is left untouched.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.view.View;
import android.view.animation.Animation;

import jp.dranelio.jp_barcodereader.R;

/**
 * Makes the bottomContainer panel (the tabs behind "More") visible as its slide-in begins.
 */
final class ProgressShowListener implements Animation.AnimationListener {
    final MainActivity activity;

    ProgressShowListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // Set at the start, not the end, because the slide-in would not be drawn while the view is
        // still invisible.
        this.activity.findViewById(R.id.bottomContainer).setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
