/*
 * An EditText that, when DeviceInfoUtil.isSpecialModel is true, turns off ellipsizing at
 * construction if a hint is set, and again after every error is set.
 */
package jp.dranelio.jp_barcodereader.model.basic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

import jp.dranelio.jp_barcodereader.util.DeviceInfoUtil;

/*
 * 必要な環境ではellipsizeを解除する
 */
public class LocalEditText extends EditText {


	public LocalEditText(Context context) {
        // Delegates to the two-argument constructor so the same hint check applies.
        this(context, null);
    }

	public LocalEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getHint() != null && DeviceInfoUtil.isSpecialModel()) {
			super.setEllipsize(null);
		}
	}

	public LocalEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getHint() != null && DeviceInfoUtil.isSpecialModel()) {
			super.setEllipsize(null);
		}
    }

	@Override
	public void setError(CharSequence error, Drawable icon) {
		super.setError(error, icon);
        // The reset comes after super.setError because the check is repeated each time an error is
        // shown, whether or not a hint is set.
        if (DeviceInfoUtil.isSpecialModel()) {
			super.setEllipsize(null);
		}
    }

    @Override
    public void setError(CharSequence error) {
    	super.setError(error);
        if (DeviceInfoUtil.isSpecialModel()) {
			super.setEllipsize(null);
		}
    }
}
