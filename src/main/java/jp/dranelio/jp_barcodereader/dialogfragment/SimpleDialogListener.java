package jp.dranelio.jp_barcodereader.dialogfragment;

import android.content.DialogInterface;
import jp.dranelio.jp_barcodereader.R;

final class SimpleDialogListener implements DialogInterface.OnClickListener
														{
														final SimpleDialogFragment owner;
														SimpleDialogListener(SimpleDialogFragment owner) {
														this.owner = owner;
														}
														@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The button's own which is dropped. The listener always receives the same fixed value.
		if (owner.clickListener != null) {
			// the button label's string resource id is passed as "which"
			owner.clickListener.onClick(dialog,
					R.string.popup_ok);
		}
	}
}
