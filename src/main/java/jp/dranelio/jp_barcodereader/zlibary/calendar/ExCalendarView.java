/*
 * Provides a month calendar widget built entirely in code. It has a header with previous and next
 * arrows and a month-year title, plus a day grid and year and month picker lists stacked below the
 * header, of which setViewMode shows one. Every navigation path (arrow clicks, flings, picker
 * clicks, setCalendar) adjusts the single Calendar field. refresh then rebuilds the grid, updates
 * the pickers, retitles the header and notifies the date-changed listener. Years are bounded by
 * the static minYear and 2100. Constructors only store the context, so init must run before the
 * view is shown or navigated.
 */
package jp.dranelio.jp_barcodereader.zlibary.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import jp.dranelio.jp_barcodereader.R;

public class ExCalendarView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    /**
     * Fling direction used by SwipeListener: 0 ignores flings, 1 follows horizontal ones
     * (setHorizontalSwipe) and 2 follows vertical ones. It is unrelated to the mode passed to
     * setViewMode.
     */
    private int viewMode = 0;
    GestureDetector gestureDetector;
    /**
     * Lowest selectable year. Being static, it is shared by every instance. The year list is built
     * from it in init, so a later change affects clamping and navigation but not the list's items.
     */
    public static int minYear = 2014;
    OnDayClickListener dayClickListener;

    public static void setMinYear(int year) {
        minYear = year;
    }

    private GridView dayGrid;
    DayAdapter dayAdapter;
    /**
     * The date highlighted in the grid; refresh and syncSelection copy the calendar's date into
     * it.
     */
    DayInfo selectedDay;
    /**
     * The single source of the shown date. DayAdapter and the click listeners read and set it
     * directly.
     */
    Calendar calendar;

    private OnTouchListener gridTouchListener;
    private RelativeLayout headerLayout;
    private TextView titleView;
    private ImageView prevButton;
    private ImageView nextButton;

    public interface OnDateChangedListener {
        void onDateChanged(int year, int monthOfYear, int dayOfMonth);
    }

    /** 日付選択の変更イベント */
    private OnDateChangedListener dateChangedListener;

    // 表示モード切替 0 : 日付グリッド,1 : 年選択,2 : 月選択

    private ListView yearList;
    private Integer[] yearValues;
    PickerAdapter yearAdapter;
    int selectedYear;

    private Integer[] monthValues;
    private ListView monthList;
    PickerAdapter monthAdapter;
    /**
     * Zero-based month, 0–11, matching Calendar.MONTH and the monthValues items.
     */
    int selectedMonth;

    public ExCalendarView(Context context) {
        super(context);
        this.context = context;
    }

    public ExCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ExCalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * 年・月選択リスト用のレイアウトパラメータを生成します。
     */
    private RelativeLayout.LayoutParams createListParams() {
        // Fills the width under the header down to the bottom. headerLayout must already exist,
        // since the BELOW rule uses its id.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.BELOW, headerLayout.getId());
        return params;
    }

    private void setupYearList() {
        // One entry per year from minYear to 2100 inclusive, e.g. 2014 gives 87 entries.
        final int count = 2100 - minYear + 1;
        yearValues = new Integer[count];
        int plot = 0;
        int year = minYear;
        for (int index=0; index < count; index++) {
            yearValues[index] = year;
            if (yearValues[index] == selectedYear) {
                // plot is the index of selectedYear, so the list opens scrolled to it. A year
                // outside the range leaves plot at 0.
                plot = index;
            }
            year += 1;
        }
        yearList = new ListView(context);
        yearList.setLayoutParams(createListParams());
        // Mode 0 makes PickerAdapter print the numbers; selectedValue marks the highlighted year.
        yearAdapter = new PickerAdapter(context, 0, yearValues);
        yearList.setAdapter(yearAdapter);
        yearList.setDivider(null);
        yearAdapter.selectedValue = selectedYear;
        yearList.setOnItemClickListener(new YearItemClickListener(this));
        yearList.setSelection(plot);
    }

    /**
     * Bounds a year to minYear..2100; months and days are clamped separately.
     */
    static int clampYear(int n) {
        if (n < minYear) {
            n = minYear;
        } else if (n > 2100) {
            n = 2100;
        }
        return n;
    }

    private void setupMonthList() {
        monthValues = new Integer[12];
        for (int index = 0;    index < 12;    index++) {
            // Values are Calendar.MONTH numbers, 0 for January, which PickerAdapter mode 1 turns
            // into month names.
            monthValues[index] = index ;
        }
        monthList = new ListView(context);
        monthList.setLayoutParams(createListParams());
        monthAdapter = new PickerAdapter(context, 1, monthValues);
        monthAdapter.currentValue = selectedMonth;
        monthList.setAdapter(monthAdapter);
        monthList.setDivider(null);
        monthList.setOnItemClickListener(new MonthItemClickListener(this));
        monthList.setSelection(selectedMonth);
    }

    static int clampMonth(int n) {
        if (n < 0) {
            n = 0;
        } else if (n > 11) {
            n = 11;
        }
        return n;
    }

    /**
     * Copies the calendar's date into selectedDay before refresh, so it requires init to have
     * created selectedDay.
     */
    final void syncSelection() {
        selectedDay.year = calendar.get(Calendar.YEAR);
        selectedDay.month = calendar.get(Calendar.MONTH);
        selectedDay.day = calendar.get(Calendar.DAY_OF_MONTH);
        refresh();
    }

    /**
     * 選択中の年・月の範囲外の日を補正します。
     *
     * @param n
     *            日
     * @return 補正後の日
     */
    final int clampDay(int n) {
        // Reads the month already stored in calendar, so callers set the year and month first. For
        // example, 31 in a 30-day month becomes 30, and 0 or less becomes 1.
        Calendar tmp = Calendar.getInstance();
        tmp.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        final int max = tmp.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (n <= 0) {
            n = 1;
        } else if (n > max) {
            n = max;
        }
        return n;
    }

    private void setupDayGrid() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.BELOW, headerLayout.getId());
        dayGrid = new GridView(context);
        dayGrid.setLayoutParams(params);
        dayGrid.setVerticalSpacing(4);
        dayGrid.setHorizontalSpacing(4);
        dayGrid.setNumColumns(7);
        dayGrid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        dayGrid.setDrawSelectorOnTop(true);
        dayGrid.setSelector(new GridSelectorDrawable(this));
        // A new adapter is built from the shared calendar each time the grid is set up, so the
        // grid always shows the calendar's current month.
        dayAdapter = new DayAdapter(context, calendar);
        dayGrid.setAdapter(dayAdapter);
        // gridTouchListener must already exist; init ensures this by creating it first.
        dayGrid.setOnTouchListener(gridTouchListener);
        dayGrid.setOnItemClickListener(new DayItemClickListener(this));
    }

    private boolean canGoPrevious() {
        // False only in January of minYear, the earliest reachable month.
        return calendar.get(Calendar.YEAR) != minYear
                || calendar.get(Calendar.MONTH) != calendar.getActualMinimum(Calendar.MONTH);
    }
    private void goPrevious() {
        // From January, moves to December 1 of the previous year and drops the day. Otherwise it
        // keeps the day, clamped to the new month.
        if (calendar.get(Calendar.MONTH) == calendar.getActualMinimum(Calendar.MONTH)) {
            // 年をまたぐ場合
            final int y = clampYear(calendar.get(Calendar.YEAR) - 1);
            final int m = clampMonth(calendar.getActualMaximum(Calendar.MONTH));
            calendar.set(y, m, 1);
        } else {
            final int day = calendar.get(Calendar.DAY_OF_MONTH);
            // The date goes to 1 before the month changes so a lenient Calendar cannot roll over;
            // March 31 minus one month would otherwise land in early March. clampDay then restores
            // the day, with 31 becoming 28 or 29.
            calendar.set(Calendar.DATE, 1);
            calendar.set(Calendar.YEAR, clampYear(calendar.get(Calendar.YEAR)));
            calendar.set(Calendar.MONTH, clampMonth(calendar.get(Calendar.MONTH) - 1));
            calendar.set(Calendar.DATE, clampDay(day));
        }
        refresh();
    }

    private boolean canGoNext() {
        // False only in December 2100, the latest reachable month.
        return calendar.get(Calendar.YEAR) != 2100
                || calendar.get(Calendar.MONTH) != calendar.getActualMaximum(Calendar.MONTH);
    }
    private void goNext() {
        // From December, moves to January 1 of the next year. Otherwise it takes the same
        // day-preserving steps as goPrevious, one month forward.
        if (calendar.get(Calendar.MONTH) == calendar.getActualMaximum(Calendar.MONTH)) {
            // 年をまたぐ場合
            final int y = clampYear(calendar.get(Calendar.YEAR) + 1);
            final int m = clampMonth(calendar.getActualMinimum(Calendar.MONTH));
            calendar.set(y, m, 1);
        } else {
            final int day = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.set(Calendar.DATE, 1);
            calendar.set(Calendar.YEAR, clampYear(calendar.get(Calendar.YEAR)));
            calendar.set(Calendar.MONTH, clampMonth(calendar.get(Calendar.MONTH) + 1));
            calendar.set(Calendar.DATE, clampDay(day));
        }
        refresh();
    }

    private void refresh() {
        // Does nothing until init has created titleView. dateChangedListener is called without a
        // null check, so one must be set before the first refresh.
        if (this.titleView != null) {
            yearAdapter.selectedValue = selectedYear = calendar.get(Calendar.YEAR);
            monthAdapter.currentValue = selectedMonth = calendar.get(Calendar.MONTH);
            yearAdapter.notifyDataSetChanged();
            monthAdapter.notifyDataSetChanged();

            // 日付選択の変更があれば通知
            dateChangedListener.onDateChanged(calendar.get(Calendar.YEAR)
                    , calendar.get(Calendar.MONTH)
                    , calendar.get(Calendar.DAY_OF_MONTH));

            titleView.setText(calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + " " + calendar.get(Calendar.YEAR));
            // The grid is replaced rather than updated: a new GridView and DayAdapter are built
            // for the calendar's month and added back as the last child.
            removeView(dayGrid);
            setupDayGrid();
            addView(dayGrid);

            selectedDay.year = calendar.get(Calendar.YEAR);
            selectedDay.month = calendar.get(Calendar.MONTH);
            selectedDay.day = calendar.get(Calendar.DAY_OF_MONTH);
            // Runs after the new grid exists, since it checks items on dayGrid.
            updateGridSelection();
        }
    }

    private void updateGridSelection() {
        if (selectedDay != null) {
            // Header and blank cells have day 0, so only the real cell for selectedDay can match.
            // The first match is checked in the single-choice grid.
            for (int index=0; index < dayAdapter.getCount(); index++) {
                DayInfo info = (DayInfo) dayAdapter.getItem(index);
                if (info.day == selectedDay.day
                        && info.year == selectedDay.year
                        && info.month == selectedDay.month) {
                    View view = dayAdapter.getView(index, null, null);
                    if (view != null) {
                        dayGrid.setItemChecked(index, true);
                        break;
                    }
                }
            }
        }
    }

    public final void init() {
        // The detector and touch listener come first because setupDayGrid attaches
        // gridTouchListener.
        gestureDetector = new GestureDetector(context, new SwipeListener());
        gridTouchListener = new CalendarTouchListener(this);

        this.calendar = Calendar.getInstance();
        this.calendar.setTimeInMillis(System.currentTimeMillis());

        // Starts at the current date in the default zone.
        this.selectedYear = this.calendar.get(Calendar.YEAR);
        this.selectedMonth = this.calendar.get(Calendar.MONTH);
        this.selectedDay = new DayInfo(getContext(), this.calendar.get(Calendar.DAY_OF_MONTH), this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH));

        headerLayout = new RelativeLayout(context);
        headerLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerLayout.setMinimumHeight(50);
        // Ids: header 4, previous 1, title 2, next 3. onClick switches on 1 and 3, and the lists
        // and grid sit BELOW id 4.
        headerLayout.setId(4);

        RelativeLayout.LayoutParams prevLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        prevLayoutParams.leftMargin = 16;
        prevLayoutParams.topMargin = 50;
        prevLayoutParams.addRule(ALIGN_PARENT_LEFT);
        prevLayoutParams.addRule(CENTER_VERTICAL);
        prevButton = new ImageView(context);
        prevButton.setId(1);
        prevButton.setLayoutParams(prevLayoutParams);
        prevButton.setImageResource(R.drawable.lefticon);
        prevButton.setOnClickListener(this);
        headerLayout.addView(prevButton);

        LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(CENTER_HORIZONTAL);
        titleLayoutParams.addRule(CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setId(2);
        titleView.setLayoutParams(titleLayoutParams);
        titleView.setTextAppearance(context,android.R.attr.textAppearanceLarge);
        titleView.setText(calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + " " + calendar.get(Calendar.YEAR));
        titleView.setTextSize(25);
        titleView.setTextColor(Color.BLACK);
        headerLayout.addView(titleView);

        RelativeLayout.LayoutParams nextLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nextLayoutParams.rightMargin = 16;
        nextLayoutParams.topMargin = 50;
        nextLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        nextLayoutParams.addRule(CENTER_VERTICAL);
        nextButton = new ImageView(context);
        nextButton.setImageResource(R.drawable.righticon);
        nextButton.setLayoutParams(nextLayoutParams);
        nextButton.setId(3);
        nextButton.setOnClickListener(this);
        headerLayout.addView(nextButton);

        addView(headerLayout);

        setupDayGrid();
        addView(dayGrid);

        setupYearList();
        addView(yearList);

        setupMonthList();
        addView(monthList);

        // The grid and both lists are all added; setViewMode(0) then shows only the grid.
        setViewMode(0);
    }

    public final void setViewMode(int viewMode) {
        switch (viewMode)
        {
            case 0:
            {
                dayGrid.setVisibility(View.VISIBLE);
                yearList.setVisibility(View.GONE);
                monthList.setVisibility(View.GONE);
                break;
            }
            case 1:
            {
                // Recomputes the index of selectedYear to scroll the year list to it. yearAdapter
                // keeps the array it was built with, so the new yearValues only feeds this search.
                final int count = 2100 - minYear + 1;
                yearValues = new Integer[count];
                int plot = 0;
                int year = minYear;
                for (int index=0; index < count; index++) {
                    yearValues[index] = year;
                    if (yearValues[index] == selectedYear) {
                        plot = index;
                        break;
                    }
                    year += 1;
                }
                yearList.setSelection(plot);
                dayGrid.setVisibility(View.GONE);
                yearList.setVisibility(View.VISIBLE);
                monthList.setVisibility(View.GONE);
                break;
            }
            case 2:
            {
                // Scrolls so the selected month is in view, since list positions equal month
                // numbers.
                monthList.setSelection(selectedMonth);
                dayGrid.setVisibility(View.GONE);
                yearList.setVisibility(View.GONE);
                monthList.setVisibility(View.VISIBLE);
                break;
            }
            default :
                break;

        }
    }


    public final void setCalendar(Calendar calendar) {
        // The caller's Calendar object is stored, not copied, so later navigation mutates it too.
        this.calendar = calendar;
        syncSelection();
    }

    public final void setOnDateChangedListener(OnDateChangedListener listener) {
        this.dateChangedListener = listener;
    }

    public final void setOnDayClickListener(OnDayClickListener listener) {
        this.dayClickListener = listener;
    }

    public final void setHorizontalSwipe() {
        // Sets the fling direction to horizontal: a left swipe goes to the next month and a right
        // swipe to the previous one.
        viewMode = 1;
    }

    @Override
    public void onClick(View v) {
        // Ids set in init: 1 is the previous arrow and 3 the next arrow. Other ids do nothing.
        switch (v.getId()) {
            case 1:
                // 前へ
                if (this.canGoPrevious()) {
                    this.goPrevious();
                }
                break;
            case 3 :
                // 次へ
                if (this.canGoNext()) {
                    this.goNext();
                }
                break;
            default :
                break;
        }
    }

    // スワイプで前後の月へ移動 (1 : 横方向, 2 : 縦方向)
    private final class SwipeListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (viewMode == 1) {
                // A fling counts when it travels more than 120 pixels and faster than 200 on the
                // same axis. For example, x moving from 400 to 250 (150 to the left) goes to the
                // next month. Returns false when the edge month blocks the move.
                if ((e1.getX() - e2.getX()) > 120 && Math.abs(velocityX) > 200) {
                    if (canGoNext()) {
                        // buildCells rebuilds the current adapter first; goNext then replaces that
                        // adapter through refresh.
                        dayAdapter.buildCells();
                        goNext();
                        return true;
                    }
                } else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
                    if (canGoPrevious()) {
                        dayAdapter.buildCells();
                        goPrevious();
                        return true;
                    }
                }
            } else if (viewMode == 2) {
                // In vertical mode, an upward fling goes to the next month and a downward one to
                // the previous month.
                if ((e1.getY() - e2.getY()) > 120 && Math.abs(velocityY) > 200) {
                    if (canGoNext()) {
                        dayAdapter.buildCells();
                        goNext();
                        return true;
                    }
                } else if (e2.getY() - e1.getY() > 120 && Math.abs(velocityY) > 200) {
                    if (canGoPrevious()) {
                        dayAdapter.buildCells();
                        goPrevious();
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public interface OnDayClickListener {
        /**
         * Callback that receives a DayInfo; it is registered through setOnDayClickListener.
         */
        void onDayClick(DayInfo dayInfo);
    }
}
