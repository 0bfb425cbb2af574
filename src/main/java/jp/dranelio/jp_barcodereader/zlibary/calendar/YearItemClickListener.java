/*
 * Applies a year picked from the year list to the shared calendar, keeping the month and day, then
 * rebuilds the view and returns to the day grid.
 */
package jp.dranelio.jp_barcodereader.zlibary.calendar;

import android.view.View;
import android.widget.AdapterView;

import java.util.Calendar;

/**
 * カレンダー(選択した年を反映)
 */
final class YearItemClickListener implements AdapterView.OnItemClickListener {

    final ExCalendarView calendarView;

    /**
     * コンストラクタです。
     *
     * @param calendarView
     *            カレンダー
     */
    YearItemClickListener(ExCalendarView calendarView) {
        this.calendarView = calendarView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.calendarView.yearAdapter.selectedValue = this.calendarView.selectedYear = ((Integer) this.calendarView.yearAdapter.getItem(position));
        this.calendarView.yearAdapter.notifyDataSetChanged();
        final int m = this.calendarView.calendar.get(Calendar.MONTH);
        final int day = this.calendarView.calendar.get(Calendar.DAY_OF_MONTH);
        // The date is parked on 1 while the year changes so a leap day cannot roll into March. For
        // example, February 29 2016 with 2015 picked becomes February 28.
        this.calendarView.calendar.set(Calendar.DATE, 1);
        this.calendarView.calendar.set(Calendar.YEAR, ExCalendarView.clampYear(this.calendarView.selectedYear));
        this.calendarView.calendar.set(Calendar.MONTH, ExCalendarView.clampMonth(m));
        this.calendarView.calendar.set(Calendar.DATE, this.calendarView.clampDay(day));
        // syncSelection copies the date into selectedDay and calls refresh.
        this.calendarView.syncSelection();
        this.calendarView.setViewMode(0);
    }
}
