/*
 * Handles a tap on a day cell. A second tap on the day already selected confirms it through the
 * done listener and closes the dialog, while a tap on any other day only moves the selection and
 * the labels.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import jp.dranelio.jp_barcodereader.util.ActionUtil;
import jp.dranelio.jp_barcodereader.zlibary.calendar.DayInfo;
import jp.dranelio.jp_barcodereader.zlibary.calendar.ExCalendarView;

final class CalendarDayClickListener implements ExCalendarView.OnDayClickListener {
														final CalendarDialogFragment owner;
														CalendarDayClickListener(CalendarDialogFragment owner) {
														this.owner = owner;
														}
														@Override
	public final void onDayClick(DayInfo day) {
		// All three parts must match; e.g. with day 10 of month 4 selected, tapping day 10 of
		// month 5 only selects it, and tapping it again confirms it.
		if (owner.selectedYear == day.getYear()
				&& owner.selectedMonth == day.getMonth()
				&& owner.selectedDay == day.getDay()) {
			// インターフェース
			if (owner.doneListener != null) {
				owner.doneListener.onDone(owner.selectedYear, owner.selectedMonth,
						owner.selectedDay);
			}
			owner.dismiss();
		} else {
			owner.selectedYear = day.getYear();
			owner.selectedMonth = day.getMonth();
			owner.selectedDay = day.getDay();

			// defaultMode and the view mode are not touched, so the dialog stays on its current
			// tab.
			owner.calendar.set(owner.selectedYear, owner.selectedMonth, owner.selectedDay);

			owner.yearView.setText(ActionUtil
					.formatFourDigits(owner.selectedYear));
			owner.monthView.setText(ActionUtil
					.getDigitResourceId(owner.selectedMonth));
			owner.dayView.setText(ActionUtil
					.formatTwoDigits(owner.selectedDay));
		}
	}
}
