/*
 * Tab click handler for a calendar fragment: stores mode 2, highlights that tab and puts the
 * calendar view in view mode 0. Tab number and view-mode number differ here.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.view.View;

final class CalendarThirdTabListener implements View.OnClickListener
														{
														final CalendarDialogFragment owner;
														CalendarThirdTabListener(CalendarDialogFragment owner) {
														this.owner = owner;
														}
														@Override
	public final void onClick(View v) {
		owner.defaultMode = 2;
		owner.highlightTab(owner.defaultMode);
		owner.calendarView.setViewMode(0);
	}
}
