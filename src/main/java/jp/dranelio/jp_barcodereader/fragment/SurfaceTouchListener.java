package jp.dranelio.jp_barcodereader.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on the video surface shows or hides the player controls.
 */
final class SurfaceTouchListener implements View.OnTouchListener {

    final IconDetailNewDecodeResultFragment fragment;

    SurfaceTouchListener(IconDetailNewDecodeResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Only the release toggles, so one tap changes the controls once.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (fragment.controlsGroup.getVisibility() == View.VISIBLE) {
                fragment.controlsGroup.setVisibility(View.GONE);
            } else {
                fragment.controlsGroup.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }
}
