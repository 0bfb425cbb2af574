/*
 * Routes touches on the day grid to the owning ExCalendarView's gesture detector so flings can
 * change the month, and consumes multi-finger pointer events so they never reach the detector.
 */
package jp.dranelio.jp_barcodereader.zlibary.calendar;

import android.view.MotionEvent;
import android.view.View;

final class CalendarTouchListener implements View.OnTouchListener {

    final ExCalendarView calendarView;

    CalendarTouchListener(ExCalendarView calendarView) {
        this.calendarView = calendarView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // Returning true consumes the extra-finger events here.
            case MotionEvent.ACTION_POINTER_DOWN :
            case MotionEvent.ACTION_POINTER_UP :
                return true;
            default:
                return this.calendarView.gestureDetector.onTouchEvent(event);
        }
    }
}
