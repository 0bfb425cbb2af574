package jp.dranelio.jp_barcodereader.zlibary.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the picture fitted into the view with a crop frame on top. The frame keeps the aspect
 * ratio (when one is given), is moved by dragging inside it and resized by dragging a corner.
 * With a ratio, the frame may reach past the picture up to the smallest rectangle of that ratio
 * around it; that margin is painted in the background color, as in the saved image.
 * All frame coordinates are in picture pixels.
 */
public class CropImageView extends View {

    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_RESIZE = 2;

    /** Corner handle radius, and the touch radius around a corner, in dp. */
    private static final float HANDLE_RADIUS_DP = 8.0f;
    private static final float HANDLE_TOUCH_DP = 24.0f;

    private Bitmap bitmap;
    /** width / height of the frame, or 0 when the frame is free */
    private float aspect;
    /** area the frame may cover: the picture plus the margin the ratio needs */
    private final RectF bounds = new RectF();
    private final RectF cropRect = new RectF();
    private float minWidth;
    private float minHeight;

    // picture-to-view mapping, set in updateMapping
    private float scale = 1.0f;
    private float offsetX;
    private float offsetY;

    private int mode = MODE_NONE;
    private float lastX;
    private float lastY;
    private float anchorX;
    private float anchorY;
    private int dirX;
    private int dirY;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint bgPaint = new Paint();
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public CropImageView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        dimPaint.setColor(0x99000000);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2.0f * density);
        handlePaint.setColor(0xFFFFFFFF);
        handlePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Sets the picture and the frame rules. aspectX or aspectY of 0 or less leaves the ratio free.
     * minW/minH (picture pixels, 0 for none) are kept as the smallest frame as far as the bounds
     * allow. The first frame is the largest one of the ratio inside the picture, centred.
     */
    public final void setup(Bitmap bitmap, int aspectX, int aspectY, int minW, int minH, int bgColor) {
        this.bitmap = bitmap;
        bgPaint.setColor(bgColor);
        final float w = bitmap.getWidth();
        final float h = bitmap.getHeight();
        aspect = (aspectX > 0 && aspectY > 0) ? (float) aspectX / (float) aspectY : 0.0f;

        // Bounds: the picture itself, widened to the ratio. Example: 400x300 at 1:1 gives
        // 400x400 with 50 above and below the picture.
        float bw = w;
        float bh = h;
        if (aspect > 0) {
            if (w / h > aspect) {
                bh = w / aspect;
            } else {
                bw = h * aspect;
            }
        }
        bounds.set((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2);

        // Smallest frame, never larger than the bounds.
        minWidth = Math.max(minW, 1);
        minHeight = Math.max(minH, 1);
        if (aspect > 0) {
            minWidth = Math.max(minWidth, minHeight * aspect);
            minWidth = Math.min(minWidth, bounds.width());
            minHeight = minWidth / aspect;
        } else {
            minWidth = Math.min(minWidth, bounds.width());
            minHeight = Math.min(minHeight, bounds.height());
        }

        // First frame: largest of the ratio inside the picture, at least the smallest frame.
        float cw = w;
        float ch = h;
        if (aspect > 0) {
            if (w / h > aspect) {
                cw = h * aspect;
            } else {
                ch = w / aspect;
            }
        }
        cw = Math.max(cw, minWidth);
        ch = Math.max(ch, minHeight);
        cropRect.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
        invalidate();
    }

    /**
     * The frame in picture pixels; it may extend past the picture by the ratio margin.
     */
    public final RectF getCropRect() {
        return new RectF(cropRect);
    }

    private void updateMapping() {
        final float vw = getWidth();
        final float vh = getHeight();
        scale = Math.min(vw / bounds.width(), vh / bounds.height());
        offsetX = (vw - bounds.width() * scale) / 2;
        offsetY = (vh - bounds.height() * scale) / 2;
    }

    private float toViewX(float x) {
        return offsetX + (x - bounds.left) * scale;
    }

    private float toViewY(float y) {
        return offsetY + (y - bounds.top) * scale;
    }

    private float toImageX(float x) {
        return (x - offsetX) / scale + bounds.left;
    }

    private float toImageY(float y) {
        return (y - offsetY) / scale + bounds.top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        updateMapping();
        final float left = toViewX(bounds.left);
        final float top = toViewY(bounds.top);
        final float right = toViewX(bounds.right);
        final float bottom = toViewY(bounds.bottom);
        canvas.drawRect(left, top, right, bottom, bgPaint);
        canvas.drawBitmap(bitmap, null, new RectF(toViewX(0), toViewY(0),
                toViewX(bitmap.getWidth()), toViewY(bitmap.getHeight())), bitmapPaint);

        // Dims everything outside the frame with four bands.
        final float cl = toViewX(cropRect.left);
        final float ct = toViewY(cropRect.top);
        final float cr = toViewX(cropRect.right);
        final float cb = toViewY(cropRect.bottom);
        canvas.drawRect(left, top, right, ct, dimPaint);
        canvas.drawRect(left, cb, right, bottom, dimPaint);
        canvas.drawRect(left, ct, cl, cb, dimPaint);
        canvas.drawRect(cr, ct, right, cb, dimPaint);

        canvas.drawRect(cl, ct, cr, cb, framePaint);
        final float r = HANDLE_RADIUS_DP * density;
        canvas.drawCircle(cl, ct, r, handlePaint);
        canvas.drawCircle(cr, ct, r, handlePaint);
        canvas.drawCircle(cl, cb, r, handlePaint);
        canvas.drawCircle(cr, cb, r, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        updateMapping();
        final float x = toImageX(event.getX());
        final float y = toImageY(event.getY());
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            startGesture(x, y);
            return true;
        case MotionEvent.ACTION_MOVE:
            if (mode == MODE_MOVE) {
                moveBy(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
            } else if (mode == MODE_RESIZE) {
                resizeTo(x, y);
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mode = MODE_NONE;
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * A touch near a corner resizes from the opposite corner; a touch inside the frame moves it.
     */
    private void startGesture(float x, float y) {
        final float reach = HANDLE_TOUCH_DP * density / scale;
        mode = MODE_NONE;
        float best = reach;
        final float[] xs = { cropRect.left, cropRect.right };
        final float[] ys = { cropRect.top, cropRect.bottom };
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                final float d = (float) Math.hypot(x - xs[i], y - ys[j]);
                if (d <= best) {
                    best = d;
                    mode = MODE_RESIZE;
                    anchorX = xs[1 - i];
                    anchorY = ys[1 - j];
                    dirX = (i == 1) ? 1 : -1;
                    dirY = (j == 1) ? 1 : -1;
                }
            }
        }
        if (mode == MODE_NONE && cropRect.contains(x, y)) {
            mode = MODE_MOVE;
            lastX = x;
            lastY = y;
        }
    }

    /**
     * Moves the frame, stopping at the bounds.
     */
    private void moveBy(float dx, float dy) {
        float left = cropRect.left + dx;
        float top = cropRect.top + dy;
        left = Math.max(bounds.left, Math.min(left, bounds.right - cropRect.width()));
        top = Math.max(bounds.top, Math.min(top, bounds.bottom - cropRect.height()));
        cropRect.offsetTo(left, top);
        invalidate();
    }

    /**
     * Sizes the frame from the anchor corner towards (x, y), keeping the ratio, at least the
     * smallest frame and never past the bounds (the bounds win over the smallest frame).
     */
    private void resizeTo(float x, float y) {
        final float maxW = (dirX > 0) ? bounds.right - anchorX : anchorX - bounds.left;
        final float maxH = (dirY > 0) ? bounds.bottom - anchorY : anchorY - bounds.top;
        float w = (x - anchorX) * dirX;
        float h = (y - anchorY) * dirY;
        if (aspect > 0) {
            // The side that asks for the bigger frame decides.
            w = Math.max(w, h * aspect);
            w = Math.max(w, minWidth);
            w = Math.min(w, Math.min(maxW, maxH * aspect));
            h = w / aspect;
        } else {
            w = Math.min(Math.max(w, minWidth), maxW);
            h = Math.min(Math.max(h, minHeight), maxH);
        }
        final float left = (dirX > 0) ? anchorX : anchorX - w;
        final float top = (dirY > 0) ? anchorY : anchorY - h;
        cropRect.set(left, top, left + w, top + h);
        invalidate();
    }
}
