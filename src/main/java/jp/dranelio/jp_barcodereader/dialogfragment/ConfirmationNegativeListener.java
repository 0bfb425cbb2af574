package jp.dranelio.jp_barcodereader.dialogfragment;

import android.content.DialogInterface;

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
					2131230928);
		}
	}
}
