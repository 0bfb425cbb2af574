/*
 * Reports move events as handled so the view's own touch handling skips drags, while other actions
 * pass through.
 */
package com.norbelor.appcm.util;

import android.view.MotionEvent;
import android.view.View;

final class TouchMoveListener implements View.OnTouchListener {
	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		return event.getAction() == MotionEvent.ACTION_MOVE;
	}
}
