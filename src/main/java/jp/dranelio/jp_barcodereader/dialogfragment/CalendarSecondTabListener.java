/*
 * Tab click handler for a calendar fragment: stores mode 1, highlights that tab and puts the
 * calendar view in view mode 2. Tab number and view-mode number differ here.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.view.View;

final class CalendarSecondTabListener implements View.OnClickListener
														{
														final CalendarDialogFragment owner;
														CalendarSecondTabListener(CalendarDialogFragment owner) {
														this.owner = owner;
														}
														@Override
	public final void onClick(View v) {
		owner.defaultMode = 1;
		owner.highlightTab(owner.defaultMode);
		owner.calendarView.setViewMode(2);
	}
}
