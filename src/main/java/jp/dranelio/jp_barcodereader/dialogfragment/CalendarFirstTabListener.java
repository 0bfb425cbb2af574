/*
 * Tab click handler for a calendar fragment: stores mode 0, highlights that tab and puts the
 * calendar view in view mode 1. Tab number and view-mode number differ here.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.view.View;

final class CalendarFirstTabListener implements View.OnClickListener
														{
														final CalendarDialogFragment owner;
														CalendarFirstTabListener(CalendarDialogFragment owner) {
														this.owner = owner;
														}
														@Override
	public final void onClick(View v) {
		owner.defaultMode = 0;
		owner.highlightTab(owner.defaultMode);
		owner.calendarView.setViewMode(1);
	}
}
