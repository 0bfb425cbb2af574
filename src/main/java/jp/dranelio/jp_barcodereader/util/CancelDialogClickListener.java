/*
 * Dialog button listener that cancels the dialog it belongs to, whichever button was pressed.
 */
package jp.dranelio.jp_barcodereader.util;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
