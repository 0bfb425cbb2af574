/*
 * When the dialog button is clicked, reads the picker's current year, month and day and passes
 * them to the listener, if one was given.
 */
package jp.dranelio.jp_barcodereader.util;

import android.content.DialogInterface;
import android.widget.DatePicker;

final class DatePickerClickListener implements DialogInterface.OnClickListener {
	private final DatePicker view;
	private final DialogUtils.DateSetListener listener;

	DatePickerClickListener(DatePicker view,
			DialogUtils.DateSetListener listener) {
		this.view = view;
		this.listener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		int year = view.getYear();
		// getMonth is zero-based, with 0 for January, and is passed on unchanged.
		int month = view.getMonth();
		int day = view.getDayOfMonth();
		if (listener != null) {
			listener.onDateSet(year, month, day);
		}
	}
}
