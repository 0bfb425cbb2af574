/*
 * On a dialog click, hands the owning calendar fragment's current year, month and day to its done
 * listener; the clicked index is ignored, and with no listener set nothing happens.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.content.DialogInterface;

final class CalendarConfirmListener implements DialogInterface.OnClickListener
														{
														final CalendarDialogFragment owner;
														CalendarConfirmListener(CalendarDialogFragment owner) {
														this.owner = owner;
														}
														@Override
	public final void onClick(DialogInterface dialog, int which) {
		// インターフェース
		if (owner.doneListener != null) {
			owner.doneListener.onDone(owner.selectedYear, owner.selectedMonth,
					owner.selectedDay);
		}
	}
}
