/*
 * Ignores picker date changes, because the date is read only when the dialog's set button is
 * pressed.
 */
package jp.dranelio.jp_barcodereader.util;

import android.widget.DatePicker;

final class NoOpDateChangedListener implements DatePicker.OnDateChangedListener {

	@Override
	public final void onDateChanged(DatePicker view, int year,
			int monthOfYear, int dayOfMonth) {
		// no op
	}
}
