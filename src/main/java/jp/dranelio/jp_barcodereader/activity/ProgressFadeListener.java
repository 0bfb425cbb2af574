/*
 * The two callbacks form a pair. toolbarPinned is true from the start of the animation until its
 * end, and bottomContainer becomes INVISIBLE only at the end, so it keeps its layout space and
 * stays visible while sliding.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.view.View;
import android.view.animation.Animation;

import jp.dranelio.jp_barcodereader.R;

/**
 * Pins the toolbar while the bottomContainer panel slides out, then hides it.
 */
final class ProgressFadeListener implements Animation.AnimationListener {
    final MainActivity activity;

    ProgressFadeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        this.activity.toolbarPinned = true;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.activity.findViewById(R.id.bottomContainer).setVisibility(View.INVISIBLE);
        this.activity.toolbarPinned = false;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
