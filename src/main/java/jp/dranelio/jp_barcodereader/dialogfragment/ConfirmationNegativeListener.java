/*
 * On any click, calls the confirmation fragment's listener with R.string.popup_not_ask in place of
 * the real index, so the listener must tell buttons apart by that resource id, not by
 * DialogInterface button constants.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.content.DialogInterface;
import jp.dranelio.jp_barcodereader.R;

final class ConfirmationNegativeListener implements DialogInterface.OnClickListener
														{
														final ConfirmationDialogFragment owner;
														ConfirmationNegativeListener(ConfirmationDialogFragment owner) {
														this.owner = owner;
														}
														@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (owner.confirmListener != null) {
			// the button label's string resource id is passed as "which"
			owner.confirmListener.onClick(dialog,
					R.string.popup_not_ask);
		}
	}
}
