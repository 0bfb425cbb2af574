/*
 * Keeps a calendar fragment's shared state in step when the calendar view reports a new date. It
 * updates the Calendar object, the three selected fields and the year, month and day labels, then
 * highlights tab mode 2.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import java.util.Calendar;

import jp.dranelio.jp_barcodereader.util.ActionUtil;
import jp.dranelio.jp_barcodereader.zlibary.calendar.ExCalendarView;

final class CalendarDateSelectListener implements
														ExCalendarView.OnDateChangedListener {
														final CalendarDialogFragment owner;
														CalendarDateSelectListener(CalendarDialogFragment owner) {
														this.owner = owner;
														}
														@Override
	public final void onDateChanged(int year, int month,
			int dayOfMonth) {
		owner.calendar.set(Calendar.YEAR, year);
		// java.util.Calendar counts months from zero, so month must arrive in 0..11.
		owner.calendar.set(Calendar.MONTH, month);
		owner.calendar.set(Calendar.DATE, dayOfMonth);

		owner.selectedYear = year;
		owner.selectedMonth = month;
		owner.selectedDay = dayOfMonth;

		owner.yearView.setText(ActionUtil
				.formatFourDigits(owner.selectedYear));
		owner.monthView
				.setText(ActionUtil.getDigitResourceId(owner.selectedMonth));
		owner.dayView
				.setText(ActionUtil.formatTwoDigits(owner.selectedDay));

		// モードを日付へ
		owner.defaultMode = 2;
		// Only the highlight changes; unlike the third tab's listener, the calendar view's own
		// mode is left as it is.
		owner.highlightTab(owner.defaultMode);
	}
}
