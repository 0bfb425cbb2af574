/*
 * A TextView that keeps exceptions thrown while it handles touch events from propagating to its
 * caller.
 */
package jp.dranelio.jp_barcodereader.model.basic;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.R;

/*
 * onTouchEventで発生した例外を握りつぶすTextView
 */
public class LocalTextView extends TextView {

	public LocalTextView(Context context) {
		super(context);
	}

	public LocalTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LocalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean b = false;
		try {
			// When a touch opens a link with no activity to handle it, a short toast appears
			// instead. Any other Throwable is dropped silently, and in both cases the method
			// returns false.
			b = super.onTouchEvent(event);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getContext(), R.string.can_not_open_content, Toast.LENGTH_SHORT).show();
		} catch (Throwable e) {
		}
		return b;
	}
}
