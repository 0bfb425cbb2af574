/*
 * Click listener that keeps a running click count on the More screen and reacts at fixed counts.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.view.View;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.activity.MainActivity;
import jp.dranelio.jp_barcodereader.util.DebugLog;

/**
 * Counts clicks. Toasts appear exactly on the 21st, 31st and 41st click, and the 41st also calls
 * MainActivity.setupDimOverlay.
 */
final class MoreClickCounterListener implements View.OnClickListener {
    /**
     * Starts at 0, and this listener only ever increments it, so each threshold fires once per
     * listener instance.
     */
    int clickCount;
    final MoreFragment fragment;

    MoreClickCounterListener(MoreFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        DebugLog.printDebug((new StringBuilder()).append("counter=").append(clickCount).toString());
        try {
            // The check uses the count before this click is added, so a count of 20 matches the
            // 21st click.
            if (clickCount == 20) {
                Toast.makeText(fragment.getActivity(), "あんまり押さないでお", Toast.LENGTH_SHORT).show();
            } else if (clickCount == 30) {
                Toast.makeText(fragment.getActivity(), "しつこいお", Toast.LENGTH_SHORT).show();
            } else if (clickCount == 40) {
                Toast.makeText(fragment.getActivity(), "おみくじが引けるお", Toast.LENGTH_SHORT).show();
                ((MainActivity) fragment.getActivity()).setupDimOverlay();
            }
        } catch (Exception exception) {
        }
        // The count goes up after the checks and outside the try, so a failing toast or cast still
        // advances it.
        clickCount++;
    }
}
