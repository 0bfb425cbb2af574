/*
 * A SurfaceView that sends every touch event through a GestureDetector. Only completed single taps
 * reach the click listener held in this class; all other gestures are ignored.
 */
package com.norbelor.appcm.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;

public class MovieSurface extends SurfaceView implements GestureDetector.OnGestureListener {
    private final GestureDetector detector;

    /**
     * setOnClickListener is overridden to store the listener here without calling super, so View's
     * own click handling never receives it.
     */
    private OnClickListener clickListener;

    public MovieSurface(Context context) {
        super(context);
        detector = new GestureDetector(context, this);
    }

    public OnClickListener getOnClickListener() {
        return this.clickListener;
    }

    public boolean onDown(MotionEvent e) {
        return false;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    public void onLongPress(MotionEvent e) {
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    public void onShowPress(MotionEvent e) {
    }

    public boolean onSingleTapUp(MotionEvent e) {
        if (clickListener != null) {
            // The tap passes this view to the listener. The boolean returned here is unused,
            // because onTouchEvent discards the detector's result.
            clickListener.onClick(this);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning true keeps the move and up events of each touch sequence coming to this view,
        // which the detector needs in order to recognise a tap.
        return true;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

}
