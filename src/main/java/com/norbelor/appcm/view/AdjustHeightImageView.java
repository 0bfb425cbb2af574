/*
 * Sizes an image view from its drawable's aspect ratio. When the drawable has positive intrinsic
 * dimensions, the width is derived from the available height. Under an exact height spec, both
 * values are written into the layout params before the normal ImageView measurement runs.
 */
package com.norbelor.appcm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AdjustHeightImageView extends ImageView {

    public AdjustHeightImageView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public AdjustHeightImageView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getDrawable() == null || getDrawable().getIntrinsicWidth() <= 0
                || getDrawable().getIntrinsicHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The width follows the drawable's ratio. For example, a 200x100 drawable under a 300px
        // height spec gives 200*300/100 = 600px.
        int width = getDrawable().getIntrinsicWidth() * height / getDrawable().getIntrinsicHeight();
        if (MeasureSpec.EXACTLY == MeasureSpec.getMode(heightMeasureSpec)) {
            // Only the layout params change here; the super call below still measures with the
            // original specs.
            getLayoutParams().width = width;
            getLayoutParams().height = height;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
