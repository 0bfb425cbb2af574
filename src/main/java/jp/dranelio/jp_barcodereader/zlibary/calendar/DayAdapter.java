/*
 * Builds and renders one month as a seven-column grid for ExCalendarView. buildCells reads the
 * year and month from the shared Calendar and fills two parallel structures: cells, one DayInfo
 * per grid position, and cellLabels, whose length sets getCount. Positions 0–6 are weekday
 * headers. Blank cells then pad the first week up to the column of day 1, followed by one cell per
 * day. getView inflates a view per position, marks today, and shows event dots by the types of
 * each day's events; header and blank cells carry day 0.
 */
package jp.dranelio.jp_barcodereader.zlibary.calendar;

import android.content.Context;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import jp.dranelio.jp_barcodereader.R;

/**
 * グリット上の日付を表示するためのAdapterです。
 */
public final class DayAdapter extends BaseAdapter {
    /**
     * Only its YEAR and MONTH are read. The object is shared with the calendar view, so buildCells
     * must run again after the calendar changes.
     */
    Calendar calendar;
    Context context;

    /**
     * Holds one entry per grid position, matching cellLabels after buildCells. Header and padding
     * entries are DayInfo objects whose day, year and month are all 0.
     */
    ArrayList<DayInfo> cells = new ArrayList();

    /** セルのラベル。曜日のラベルだけでなく日付も含みます。 */
    public String[] cellLabels;

    /**
     * コンストラクタです。
     *
     * @param context
     *            コンテキスト
     * @param calendar
     *            カレンダー
     */
    public DayAdapter(Context context, Calendar calendar) {
        this.calendar = calendar;
        this.context = context;
        // Cells are built at once so getCount and getItem work before the first getView.
        buildCells();
    }

    /**
     * カレンダーに基づいてセルを構築します。
     */
    public final void buildCells() {
        /* 既に存在しているセルを削除 */
        cells.clear();
        /* input（月の最初の日付）の情報を取得 */
        Calendar tmp = Calendar.getInstance();
        // Anchors on day 1 so that DAY_OF_WEEK below gives the weekday the month starts on.
        tmp.set(this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), 1);
        /* セル数 */
        final int cellcnt = tmp.getActualMaximum(Calendar.DAY_OF_MONTH) + 7;
        /* その月の最初の日付が何曜日か */
        final int weekday = tmp.get(Calendar.DAY_OF_WEEK);
        /* 年と月*/
        final int year = tmp.get(Calendar.YEAR);
        final int month = tmp.get(Calendar.MONTH);

        TimeZone tz = TimeZone.getDefault();
        // The number of leading blanks is weekday - SUNDAY. A Wednesday start (4) adds 3 cells,
        // giving 37 + 3 = 40 labels for a 30-day month; a Sunday start adds none.
        if (weekday == Calendar.SUNDAY) {
            this.cellLabels = new String[cellcnt + 0];
        } else {
            this.cellLabels = new String[cellcnt + (weekday - Calendar.SUNDAY)];
        }

        int i = 0;
        // Both branches add one more empty cell than the headers plus leading blanks need: weekday
        // + 7 cells here (11 for a Wednesday start), or 8 for Sunday. In either case i ends one
        // past the last empty cell.
        if (weekday > Calendar.SUNDAY) {
            for (i = 0; i < weekday + 0 + 7; i++) {
                this.cellLabels[i] = "";
                DayInfo tmpDayInfo = new DayInfo(context, 0, 0, 0);
                this.cells.add(tmpDayInfo);
            }
        } else {
            for (int index = 0; index < 8; index++) {
                this.cellLabels[index] = "";
                DayInfo tmpDayInfo = new DayInfo(context, 0, 0, 0);
                this.cells.add(tmpDayInfo);
            }
            i = 8;
        }
        // 余分な空セルを1つ削除
        if (i > 0 && cells.size() > 0 ) {
            // i is at least 8 here, so the removal always runs and leaves i - 1 empty entries in
            // cells. The labels keep their extra blank, which the day loop overwrites.
            if (i != 1) {
                cells.remove(i - 1);
            }
        }
        // i now equals cells.size(): 10 for a Wednesday start (7 headers + 3 blanks) or 7 for
        // Sunday, so day 1 lands in its weekday column.
        i -= 1;

        int day = 1;
        // Runs until cellLabels is full. Its length counts exactly the days after the blanks, so
        // day ends at the month's last day, e.g. positions 10..39 get days 1..30.
        for (; i < this.cellLabels.length; ++i ) {
            DayInfo tmpDayInfo = new DayInfo(context, day, year, month);
            Calendar calendarTmp = Calendar.getInstance();
            calendarTmp.set(year, month, day);
            // Computes the julian day number for this date, using the default zone's offset at
            // that instant converted from milliseconds to seconds, as Time.getJulianDay expects.
            int dayId = Time.getJulianDay(calendarTmp.getTimeInMillis(), TimeUnit.MILLISECONDS.toSeconds(tz.getOffset(calendarTmp.getTimeInMillis())));
            // Only day cells get the adapter and the julian day; blank cells keep null and 0.
            tmpDayInfo.adapter = this;
            tmpDayInfo.julianDay = dayId;
            this.cellLabels[i] = (day++ + "");
            this.cells.add(tmpDayInfo);
        }
    }

    @Override
    public final int getCount() {
        // Equals cells.size() after buildCells, with headers and blanks included.
        return this.cellLabels.length;
    }

    @Override
    public final Object getItem(int position) {
        return this.cells.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every position returns id 0, so ids cannot tell cells apart.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View itemView = null;
        // convertView is ignored, so each call inflates a new view.
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        // Positions 0–6 form the header row, labelled week0..week6 in column order.
        if (position >= 0 && position < 7) {
            itemView = inflater.inflate(R.layout.dayinfolabel, null);
            TextView dayOfWeek = (TextView) itemView.findViewById(R.id.dayInfoLabel);
            if (position == 0) {
                dayOfWeek.setText(R.string.week0);
            } else if (position == 1) {
                dayOfWeek.setText(R.string.week1);
            } else if (position == 2) {
                dayOfWeek.setText(R.string.week2);
            } else if (position == 3) {
                dayOfWeek.setText(R.string.week3);
            } else if (position == 4) {
                dayOfWeek.setText(R.string.week4);
            } else if (position == 5) {
                dayOfWeek.setText(R.string.week5);
            } else if (position == 6) {
                dayOfWeek.setText(R.string.week6);
            }
        } else {
            itemView = inflater.inflate(R.layout.dayinfo, null);

            FrameLayout todayLayer =   (FrameLayout) itemView.findViewById(R.id.dayInfoTodayLayer);
            Calendar today = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
            DayInfo day = this.cells.get(position);
            // Shows the today layer on the cell whose year, zero-based month and day equal the
            // current date in the default zone and locale.
            if (day.year == today.get(Calendar.YEAR) && day.month == today.get(Calendar.MONTH) && day.day == today.get(Calendar.DAY_OF_MONTH)) {
                todayLayer.setVisibility(View.VISIBLE);
            } else {
                todayLayer.setVisibility(View.GONE);
            }

            TextView dayOfMonth =  (TextView) itemView.findViewById(R.id.dayInfoLabel);
            RelativeLayout cellBackground =   (RelativeLayout) itemView.findViewById(R.id.dayInfoLayout);

            ImageView eventDotAll =  (ImageView) itemView.findViewById(R.id.dayInfoEventDotAll);
            ImageView eventDotDay =   (ImageView) itemView.findViewById(R.id.dayInfoEventDotDay);
            ImageView eventDotNight = (ImageView) itemView.findViewById(R.id.dayInfoEventDotNight);
            ImageView eventDotSystem = (ImageView) itemView.findViewById(R.id.dayInfoEventDotSystem);
            ImageView eventDotHoliday = (ImageView) itemView.findViewById(R.id.dayInfoEventDotHoliday);
            ImageView eventDotBirth = (ImageView) itemView.findViewById(R.id.dayInfoEventDotBirth);
            // The dots start visible. The branches below hide all of them and then show only those
            // that match an event type.
            eventDotDay.setVisibility(View.VISIBLE);
            eventDotNight.setVisibility(View.VISIBLE);
            eventDotAll.setVisibility(View.VISIBLE ) ;
            eventDotSystem.setVisibility(View.VISIBLE);
            eventDotHoliday.setVisibility(View.VISIBLE);
            eventDotBirth.setVisibility(View.VISIBLE);
            eventDotBirth.setVisibility(View.VISIBLE);

            dayOfMonth.setVisibility(View.VISIBLE);
            cellBackground.setVisibility(View.VISIBLE);
            DayInfo dayInfo = this.cells.get(position);
            if (dayInfo.events.size() > 0) {
                // Collects the day's distinct event types. Each type present turns on one dot: 0
                // All, 5 System, 3 Holiday, 1 Birth, 2 Day, 4 Night, following the image view
                // names.
                Set<Integer> types = new HashSet<Integer>();
                ListIterator<DayEvent> it = dayInfo.events.listIterator();
                while (it.hasNext()) {
                    DayEvent evt = it.next();
                    types.add(evt.getType());
                }
                eventDotAll.setVisibility(View.INVISIBLE ) ;
                eventDotSystem.setVisibility(View.INVISIBLE);
                eventDotHoliday.setVisibility(View.INVISIBLE);
                eventDotBirth.setVisibility(View.INVISIBLE);
                eventDotBirth.setVisibility(View.INVISIBLE);
                eventDotDay.setVisibility(View.INVISIBLE);
                eventDotNight.setVisibility(View.INVISIBLE);

                if (types.contains(0)) {
                    eventDotAll.setVisibility(View.VISIBLE ) ;
                }
                if (types.contains(5)) {
                    eventDotSystem.setVisibility(View.VISIBLE);
                }
                if (types.contains(3)) {
                    eventDotHoliday.setVisibility(View.VISIBLE);
                }
                if (types.contains(1)) {
                    eventDotBirth.setVisibility(View.VISIBLE);
                }
                if (types.contains(2)) {
                    eventDotDay.setVisibility(View.VISIBLE);
                }
                if (types.contains(4)) {
                    eventDotNight.setVisibility(View.VISIBLE);
                }

            } else {
                eventDotAll.setVisibility(View.INVISIBLE ) ;
                eventDotSystem.setVisibility(View.INVISIBLE);
                eventDotHoliday.setVisibility(View.INVISIBLE);
                eventDotBirth.setVisibility(View.INVISIBLE);
                eventDotBirth.setVisibility(View.INVISIBLE);
                eventDotDay.setVisibility(View.INVISIBLE);
                eventDotNight.setVisibility(View.INVISIBLE);
            }

            // Day 0 marks a padding cell, so its background layout is hidden and no number is
            // shown.
            if (day.day == 0) {
                cellBackground.setVisibility(View.GONE);
            } else {
                dayOfMonth.setVisibility(View.VISIBLE);
                dayOfMonth.setText(String.valueOf(day.day));
            }
        }
        return itemView;
    }
}
