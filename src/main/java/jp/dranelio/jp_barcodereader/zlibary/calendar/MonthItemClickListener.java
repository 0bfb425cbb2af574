/*
 * Applies a month picked from the month list to the shared calendar, then rebuilds the view and
 * returns to the day grid.
 */
package jp.dranelio.jp_barcodereader.zlibary.calendar;

import android.view.View;
import android.widget.AdapterView;

import java.util.Calendar;

/**
 * カレンダー(選択した月を反映)
 */
final class MonthItemClickListener implements AdapterView.OnItemClickListener {

    final ExCalendarView calendarView;

    /**
     * コンストラクタです。
     *
     * @param calendarView
     *            カレンダー
     */
    MonthItemClickListener(ExCalendarView calendarView) {
        this.calendarView = calendarView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item value is a Calendar.MONTH number, 0–11. It becomes both selectedMonth and the
        // highlighted value.
        this.calendarView.monthAdapter.currentValue = this.calendarView.selectedMonth = ((Integer) this.calendarView.monthAdapter.getItem(position));
        this.calendarView.monthAdapter.notifyDataSetChanged();
        final int y = this.calendarView.calendar.get(Calendar.YEAR);
        final int day = this.calendarView.calendar.get(Calendar.DAY_OF_MONTH);
        // The date goes to 1 before the month changes so no rollover occurs. clampDay then fits
        // the old day, e.g. January 31 with February 2015 picked becomes February 28.
        this.calendarView.calendar.set(Calendar.DATE, 1);
        this.calendarView.calendar.set(Calendar.YEAR, ExCalendarView.clampYear(y));
        this.calendarView.calendar.set(Calendar.MONTH, ExCalendarView.clampMonth(this.calendarView.selectedMonth));
        this.calendarView.calendar.set(Calendar.DATE,  this.calendarView.clampDay(day));
        this.calendarView.syncSelection();
        this.calendarView.setViewMode(0);
    }

}
