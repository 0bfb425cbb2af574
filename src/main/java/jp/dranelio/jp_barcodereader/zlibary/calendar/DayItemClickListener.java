package jp.dranelio.jp_barcodereader.zlibary.calendar;

import android.view.View;
import android.widget.AdapterView;

/**
 * カレンダー(選択した日を通知)
 */
final class DayItemClickListener implements AdapterView.OnItemClickListener {

    final ExCalendarView calendarView;

    /**
     * コンストラクタです。
     *
     * @param calendarView
     *            カレンダー
     */
    DayItemClickListener(ExCalendarView calendarView) {
        this.calendarView = calendarView;
    }

    /**
     * Weekday labels and blank cells carry day 0 and are not reported; a real date goes to the
     * day click listener, if one is set.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DayInfo info = (DayInfo) this.calendarView.dayAdapter.getItem(position);
        if (info.day != 0 && this.calendarView.dayClickListener != null) {
            this.calendarView.dayClickListener.onDayClick(info);
        }
    }
}
