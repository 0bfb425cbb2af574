/*
 * Measures a SurfaceView to fit the space it is offered while keeping the width-to-height ratio of
 * the video sizes held by the owning fragment. In layout modes 1 and 2 it also gives the
 * fragment's video layout the measured size, anchored bottom-centre, and then moves the fragment's
 * text view using the gap between the visible tops of the surface view and that text view.
 * Positions are logged through DebugLog. An exception while moving is printed, and the measured
 * size is still set.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norbelor.appcm.R;

import jp.dranelio.jp_barcodereader.util.DebugLog;

/**
 * アスペクト比を保った状態でSurfaceViewを表示する
 */
final class AspectSurfaceView extends SurfaceView {
    final IconDetailNewDecodeResultFragment fragment;

    AspectSurfaceView(IconDetailNewDecodeResultFragment cls, Context context) {
        super(context);
        fragment = cls;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the spec's size under AT_MOST or EXACTLY and the video dimension
        // only under UNSPECIFIED.
        int width = getDefaultSize(fragment.videoWidth, widthMeasureSpec);
        int height = getDefaultSize(fragment.videoHeight, heightMeasureSpec);

        // ビデオのサイズが決定できないならアスペクト比は維持しない
        if (fragment.videoWidth > 0 && fragment.videoHeight > 0) {
            // Cross-products compare the ratios without division. A 1920x1080 video in a 1080x1080
            // box gives 1920*1080 > 1080*1080, so height becomes 1080*1080/1920 = 607 by integer
            // division. A taller video shrinks the width instead, and equal ratios change nothing.
            if (fragment.videoWidth * height > fragment.videoHeight * width) {
                height = width * fragment.videoHeight / fragment.videoWidth;
            } else if (fragment.videoWidth * height < fragment.videoHeight * width) {
                width = height * fragment.videoWidth / fragment.videoHeight;
            }
        }
        // In other layout modes only the measured size is set.
        if(fragment.layoutMode == 1 || fragment.layoutMode == 2) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            fragment.videoLayout.setLayoutParams(layoutParams);
            fragment.videoLayout.requestLayout();
            try{
                TextView t = (TextView)fragment.detailRootView.findViewById(R.id.textView);
                if(t != null) {
                    int[] loc = new int[12];
                    int[] t_loc = new int[12];
                    fragment.videoLayout.getLocationOnScreen(loc);
                    t.getLocationOnScreen(t_loc);
                    Rect r = new Rect();
                    Rect rr = new Rect();
                    fragment.surfaceView.getGlobalVisibleRect(r);
                    t.getGlobalVisibleRect(rr);
                    DebugLog.printDebug("loc[0]: " + loc[0]);
                    DebugLog.printDebug("loc[1]: " + loc[1] + "  t_loc[1]: " + t_loc[1]);
                    DebugLog.printDebug("top: " + r.top + "  t_top: " + rr.top);
                    DebugLog.printDebug("left: " + r.left);
                    DebugLog.printDebug("right: " + r.right);
                    DebugLog.printDebug("bottom: " + r.bottom);
                    DebugLog.printDebug("cx: " + fragment.surfaceView.getX());
                    DebugLog.printDebug("cy: " + fragment.surfaceView.getY());
                    Rect rect = new Rect();
                    fragment.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    DebugLog.printDebug("statusBar: " + rect.top);
                    // A zero top on either rect skips the move. For example, surface top 150 and
                    // text top 100 give sub 50, so x takes the surface's left and y becomes 18. A
                    // gap of exactly 32 leaves y unchanged.
                    if (r.top != 0 && rr.top != 0) {
                        int sub = r.top - rr.top;
                        if (sub != 0) {
                            t.setX(r.left);
                            if (sub != 32) {
                                t.setY(sub - 32);
                                DebugLog.printDebug("sub.y: " + (sub) + "  set_y: " + (sub - 32));
                            }
                        }
                    }
                }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // This is reached after the mode block whether or not it threw, because onMeasure has
            // to record a size.
            setMeasuredDimension(width, height);
    }
}
