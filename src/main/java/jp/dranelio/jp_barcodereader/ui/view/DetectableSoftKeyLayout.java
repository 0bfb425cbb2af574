/*
 * Reports on each measure pass whether the soft keyboard looks open, by comparing the height
 * offered to this layout with the display height minus the visible frame's top offset. The
 * listener set through setSoftKeyListener gets the result before normal LinearLayout measuring
 * runs. The context must be an Activity, because it is cast to one.
 */
package jp.dranelio.jp_barcodereader.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * ソフトキーボードの展開を検知するレイアウト
 */
public class DetectableSoftKeyLayout extends LinearLayout {
    private OnSoftKeyShownListener softKeyListener;

    public interface OnSoftKeyShownListener {
        void onSoftKeyShown(boolean isSoftKeyShown);
    }

    public DetectableSoftKeyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ソフトキーボード展開を検知するリスナー
     */
    public final void setSoftKeyListener(OnSoftKeyShownListener listener) {
        softKeyListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        Activity activity = (Activity)getContext();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        int screenHeight = activity.getWindowManager().getDefaultDisplay()
            .getHeight() - statusBarHeight;
        // Example: display 1920 px and top offset 72 give screenHeight 1848. An offered height of
        // 1100 leaves diff 748, which is over 100, so the listener gets true. A gap of 100 px or
        // less reports false.
        int diff = screenHeight - heightSize;
        if (softKeyListener != null) {
            softKeyListener.onSoftKeyShown(diff > 100);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
