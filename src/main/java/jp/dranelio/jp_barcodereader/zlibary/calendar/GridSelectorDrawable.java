package jp.dranelio.jp_barcodereader.zlibary.calendar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import jp.dranelio.jp_barcodereader.R;

/**
 * 日付グリッドのセレクタ(押下中のセルを半透明のアクセント色で塗る)
 */
final class GridSelectorDrawable extends Drawable {

    final ExCalendarView calendarView;

    private final Paint paint = new Paint();

    /**
     * コンストラクタです。
     *
     * @param calendarView
     *            カレンダー
     */
    GridSelectorDrawable(ExCalendarView calendarView) {
        this.calendarView = calendarView;
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(calendarView.getResources().getColor(R.color.accent));
        this.paint.setAlpha(0x55);
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), this.paint);
    }

    @Override
    public final void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
