/*
 * Long-click handler that swallows every long press: returning true marks the event consumed, so
 * no default long-press action follows.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.view.View;

final class BlockLongClickListener implements View.OnLongClickListener {

    final HelpFragment fragment;

    BlockLongClickListener(HelpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View v) {
        return true;
    }
}
