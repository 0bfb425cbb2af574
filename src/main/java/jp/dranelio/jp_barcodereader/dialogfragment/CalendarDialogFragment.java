package jp.dranelio.jp_barcodereader.dialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.util.ActionUtil;
import jp.dranelio.jp_barcodereader.zlibary.calendar.ExCalendarView;

/**
 * Builds a date-picker dialog from the date_picker layout. A header shows year, month and day as
 * three tabs, above an ExCalendarView. The start date and an optional title and minimum year come
 * from the arguments. Tab clicks, date changes and day clicks go to separate listener objects that
 * hold this fragment and update its package-private views and selected fields. Done passes through
 * CalendarConfirmListener, which can report to doneListener.
 */
public class CalendarDialogFragment extends DialogFragment {
	TextView yearView;
	TextView monthView;
	TextView dayView;
	private TextView titleView;
	ExCalendarView calendarView;

	int selectedYear;
	int selectedMonth;
	int selectedDay;
	int defaultMode = 2;
	/**
	 * Text color for the active tab in highlightTab; the other tabs are drawn black.
	 */
	int highlightColor = Color.rgb(176, 216,11);
	Calendar calendar;

	DoneClickListener doneListener;

	// Highlights the selected tab (0: year, 1: month, 2: day)
	void highlightTab(int tab) {
		switch (tab) {
		case 0:
			yearView.setTextColor(highlightColor);
			monthView.setTextColor(Color.BLACK);
			dayView.setTextColor(Color.BLACK);
			break;
		case 1:
			yearView.setTextColor(Color.BLACK);
			monthView.setTextColor(highlightColor);
			dayView.setTextColor(Color.BLACK);
			break;
		case 2:
			yearView.setTextColor(Color.BLACK);
			monthView.setTextColor(Color.BLACK);
			dayView.setTextColor(highlightColor);
			break;
		default:
			break;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final LayoutInflater inflater = (LayoutInflater)getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final Bundle args = getArguments();
		String title = null;
		int minYear = 0;
		// Starts from the current date, so any of year, month or day missing from the arguments
		// keeps today's value, since Bundle.getInt returns 0 only for absent keys.
		calendar = Calendar.getInstance();
		if (args != null) {
			title = args.getString("title");
			calendar.set(Calendar.YEAR, args.getInt("year"));
			// Month follows java.util.Calendar, so it is zero-based: 0 is January.
			calendar.set(Calendar.MONTH, args.getInt("month"));
			calendar.set(Calendar.DAY_OF_MONTH, args.getInt("day"));
			final String minYearStr = args.getString("minYear");
			// minYear falls back to 2014 when the string is missing, unparseable or not positive.
			// For example, "abc" or "0" gives 2014, and "2010" gives 2010.
			try {
				minYear = Integer.parseInt(minYearStr);
				if (minYear <= 0) {
					minYear = 2014;
				}
			} catch (Exception ex) {
				minYear = 2014;
			}
		}

		// Covers the case of no arguments at all, where minYear is still 0.
		if (minYear == 0) {
			minYear = 2014;
		}
		// Read back from the Calendar so that out-of-range input is already normalized. For
		// example, month 1 with day 30 reads back as March in a non-leap year.
		selectedYear = calendar.get(Calendar.YEAR);
		selectedMonth= calendar.get(Calendar.MONTH);
		selectedDay = calendar.get(Calendar.DATE);

		final AlertDialog.Builder builder = new AlertDialog.Builder(
					new ContextThemeWrapper(getActivity(),
							android.R.style.Theme_Holo_Dialog));
		final View view = inflater.inflate(R.layout.date_picker, null);
		titleView = (TextView)view.findViewById(R.id.dialog_title);
		if (title != null) {
			titleView.setText(title);
		}
		yearView = (TextView)view.findViewById(R.id.dateYear);
		yearView.setText(ActionUtil.formatFourDigits(selectedYear));
		yearView.setOnClickListener(new CalendarFirstTabListener(this));
		monthView = (TextView)view.findViewById(R.id.dateMonth);
		monthView.setText(ActionUtil.getDigitResourceId(selectedMonth));
		monthView.setOnClickListener(new CalendarSecondTabListener(this));
		dayView = (TextView)view.findViewById(R.id.dateDay);
		dayView.setText(ActionUtil.formatTwoDigits(selectedDay));
		dayView.setOnClickListener(new CalendarThirdTabListener(this));
		calendarView = (ExCalendarView)view.findViewById(R.id.simpleCalendarView);

		// A static setter, so the minimum year is set for the class as a whole, before this view
		// is initialized.
		ExCalendarView.setMinYear(minYear);
		calendarView.init();
		calendarView.setHorizontalSwipe();
		calendarView.setOnDateChangedListener(new CalendarDateSelectListener(this));
		calendarView.setOnDayClickListener(new CalendarDayClickListener(this));

		// The starting date is applied after the listeners are attached.
		calendarView.setCalendar(calendar);

		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		builder.setView(view);

		builder.setPositiveButton(R.string.popup_done, new CalendarConfirmListener(this));
		return builder.create();
	}
	public interface DoneClickListener {
		void onDone(int year, int month, int dayOfMonth);
	}
	public final void setDoneListener(DoneClickListener doneListener) {
		this.doneListener = doneListener;
	}
}
