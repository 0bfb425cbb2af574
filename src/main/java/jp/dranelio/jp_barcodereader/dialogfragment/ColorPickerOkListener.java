/*
 * Confirms a color pick: builds an opaque color from the fragment's current red, green and blue
 * fields, passes it to the color listener if one is set, then closes the dialog.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;

final class ColorPickerOkListener implements View.OnClickListener {
														final ColorPickerDialogFragment owner;

														private final AlertDialog dialog;

														ColorPickerOkListener(
																ColorPickerDialogFragment owner,
																AlertDialog dialog) {
															this.owner = owner;
															this.dialog = dialog;
														}

														@Override
	public final void onClick(View v) {
		// インターフェース
		if (owner.colorListener != null) {
			owner.colorListener.onColorPicked(Color.rgb(
					owner.red, owner.green, owner.blue));
		}
		// Runs even without a listener, so OK always closes the dialog.
		dialog.dismiss();
	}
}
