/*
 * Closes the color picker's AlertDialog without calling the color listener, so the red, green and
 * blue values chosen so far are not reported.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.app.AlertDialog;
import android.view.View;

final class ColorPickerCancelListener implements View.OnClickListener {
														final ColorPickerDialogFragment owner;

														/**
														 * The dialog to close, handed in at construction.
														 */
														private final AlertDialog dialog;

														ColorPickerCancelListener(
																ColorPickerDialogFragment owner,
																AlertDialog dialog) {
															this.owner = owner;
															this.dialog = dialog;
														}

														@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
