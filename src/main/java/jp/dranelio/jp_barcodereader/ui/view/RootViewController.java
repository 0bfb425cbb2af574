/*
 * Animates a view's height on a background thread. Each start toggles between growing toward the
 * height measured at construction and shrinking back to the height the view had on the first run,
 * using a bounce curve over 1200 ms. run recomputes the height from elapsed time and posts a
 * LayoutBackgroundTask whenever the value changes, with a tint whose alpha grows with height. When
 * a close finishes, it restores the original background color and also posts a LayoutParamsTask.
 * Afterwards dismissing flips and thread clears, so the next start runs the other way.
 */
package jp.dranelio.jp_barcodereader.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

public class RootViewController implements Runnable {

    View view;
    private volatile boolean dismissing;
    private volatile Thread thread;
    private int targetHeight;
    private int backgroundColor;
    private float durationMillis = 1200;
    private Interpolator interpolator = new BounceInterpolator();
    int viewWidth;
    private int viewHeight;
    int gravity;
    private Point size = new Point();
    private boolean initialized;
    private boolean animationDone;
    Listener listener;

    public interface Listener {
        void onComplete();
    }

    /*
     * コンストラクタ
     */
    public RootViewController(View view) {
        this.view = view;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring without constraints gives the content's natural height, which becomes the open
        // target.
        this.view.measure(widthSpec, widthSpec);
        targetHeight = this.view.getMeasuredHeight();
    }

    private int interpolatedValue(int v1, long startTime) {
        long dt = System.currentTimeMillis() - startTime;
        if (dt >= durationMillis) {
            return v1;
        } else {
            // Progress is elapsed time divided by the duration, run through the bounce curve. For
            // example, 600 ms of 1200 feeds in 0.5. Once 1200 ms have passed, the full v1 is
            // returned.
            float tween = interpolator.getInterpolation(dt / durationMillis);
            return (int)(tween * v1);
        }
    }

    public final void start() {
        if (!dismissing) {
            // thread is non-null only while a run is active, so start ignores calls during an
            // animation.
            if (!dismissing && thread == null) {
                thread = new Thread(this);
                thread.start();
            }
        } else {
            if (dismissing && thread == null) {
                thread = new Thread(this);
                thread.start();
            }
        }
    }

    /**
     *
     * @return true - 表示済み（次回は閉じる）, false - 非表示（次回は開く）
     */
    public final boolean isDismissing() {
        return dismissing;
    }

    /**
     * 閉じ終わった後のレイアウト変更を画面に反映させる（UI スレッドから呼ぶこと）
     */
    final void reDraw() {
        view.requestLayout();
        view.invalidate();
    }

    @Override
    public void run() {
        // Size, gravity, background color and display size are captured only on the first run, so
        // the closing target stays the view's starting height.
        if (!initialized) {
            initialized = true;
            viewWidth = view.getWidth();
            viewHeight = view.getHeight();
            gravity = ((FrameLayout.LayoutParams)view.getLayoutParams()).gravity;
            try {
                backgroundColor = ((ColorDrawable)view.getBackground()).getColor();
            } catch (NoSuchMethodError e) {
                // Falls back to a translucent black when ColorDrawable.getColor is unavailable.
                backgroundColor = Color.argb(48, 0, 0, 0);
            }
            // getSize()はAPI 13が必要。
            Display display = ((Activity)view.getContext()).getWindowManager().getDefaultDisplay();
            try {
                display.getSize(size);
            } catch (NoSuchMethodError e) {
                size.x = display.getWidth();
                size.y = display.getHeight();
            }
        }

        int newValue = 0;
        int lastPostedValue = 0;
        long startTime = System.currentTimeMillis();
        animationDone = false;
        // The loop recomputes from the clock without sleeping and posts only when the integer
        // height actually changes.
        while (!animationDone) {
            if (!dismissing) {
                newValue = interpolatedValue(targetHeight, startTime);
                if (newValue >= targetHeight) {
                    newValue = targetHeight;
                    animationDone = true;
                }
            } else {
                // Closing subtracts the tween from the target and stops at the original height.
                // For example, with target 400, a full tween gives 0, which is clamped to
                // viewHeight.
                newValue = targetHeight - interpolatedValue(targetHeight, startTime);
                if (newValue <= viewHeight) {
                    newValue = viewHeight;
                    animationDone = true;
                }
            }
            if (lastPostedValue != newValue) {
                // Alpha runs from 0 at height 0 to 150 at targetHeight, so height 200 of 400 gives
                // 75.
                int bgColor = Color.argb(newValue * 150 / targetHeight, 0, 0, 255);
                if (dismissing && animationDone) {
                    bgColor = backgroundColor;
                }
                final int heightCopy = newValue;
                final int colorCopy = bgColor;
                view.post(new LayoutBackgroundTask(this, heightCopy, colorCopy));
                if (dismissing && animationDone) {
                    view.postDelayed(new LayoutParamsTask(this, heightCopy), 0);
                }
                lastPostedValue = newValue;
            }
        }
        // Flipping the direction and clearing thread after the loop lets the next start run the
        // opposite animation.
        dismissing = !dismissing;
        thread = null;
    }

}
