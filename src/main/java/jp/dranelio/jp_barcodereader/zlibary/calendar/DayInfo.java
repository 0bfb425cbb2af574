/*
 * Holds one grid cell's date, with a zero-based month and day 0 for blank cells, together with its
 * event list. On construction it computes the julian day of the last day of its month in the
 * default time zone.
 */
package jp.dranelio.jp_barcodereader.zlibary.calendar;

import android.content.Context;
import android.text.format.Time;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * カレンダー上で表示する日の情報を保持するクラスです。
 */
public final class DayInfo {

    /** 日付 */
    int day;

    /** 年 */
    int year;

    /** 月 */
    int month;

    /** イベントリスト */
    ArrayList<DayEvent> events = new ArrayList<DayEvent>();

    Context context;

    /**
     * Julian day of this date. DayAdapter sets it only for real day cells; otherwise it stays 0.
     */
    int julianDay;

    /**
     * Set by DayAdapter only on day cells; it stays null on blank cells.
     */
    BaseAdapter adapter;

    int monthEndJulianDay;

    /**
     * コンストラクタです。
     *
     * @param context
     *            コンテキスト
     * @param day
     *            日
     * @param year
     *            年
     * @param month
     *            月
     */
    public DayInfo(Context context, int day, int year, int month) {
        this.day = day;
        this.year = year;
        this.month = month;
        this.context = context;

        // Day 1 is set first so that getActualMaximum measures the requested month, e.g. 29 for
        // February 2016, before the date moves to that last day.
        Calendar monthEnd = Calendar.getInstance();
        monthEnd.set(year, month, 1);
        monthEnd.set(year, month, monthEnd.getActualMaximum(Calendar.DAY_OF_MONTH));
        TimeZone tz = TimeZone.getDefault();
        monthEndJulianDay = Time.getJulianDay(monthEnd.getTimeInMillis(),
                TimeUnit.MILLISECONDS.toSeconds(tz.getOffset(monthEnd.getTimeInMillis())));
    }

    public final int getMonth() {
        return this.month;
    }

    public final int getYear() {
        return this.year;
    }

    public final int getDay() {
        return this.day;
    }
}
