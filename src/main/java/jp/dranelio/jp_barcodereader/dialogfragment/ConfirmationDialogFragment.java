/*
 * Shows a yes/no confirmation with an optional title and message from the arguments. OK goes
 * through ConfirmationPositiveListener, and the optional "don't ask again" button goes through
 * ConfirmationNegativeListener. Both hold this fragment and can forward the click to
 * confirmListener.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import jp.dranelio.jp_barcodereader.R;

public class ConfirmationDialogFragment extends BaseDialogFragment {
	DialogInterface.OnClickListener confirmListener;
	
	public final void setConfirmListener(DialogInterface.OnClickListener confirmListener) {
		this.confirmListener = confirmListener;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Bundle args = getArguments();
		String title = args.getString("title");
		String message = args.getString("message");
		// The "notes" flag controls whether the third, neutral "don't ask again" button appears;
		// it defaults to off.
		boolean showCancel = args.getBoolean("notes", false);
		final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Dialog));

		// Null or empty strings are skipped, so the dialog shows no empty title or message area.
		if (title != null && title.length() > 0) {
			builder.setTitle(title);
		}
		if (message != null && message.length() > 0) {
			builder.setMessage(message);
		}
		builder.setPositiveButton(R.string.popup_ok, new ConfirmationPositiveListener(this));
		// A null listener means Cancel only closes the dialog.
		builder.setNegativeButton(R.string.popup_cancel, null);
		if (showCancel) {
			builder.setNeutralButton(R.string.popup_not_ask, new ConfirmationNegativeListener(this));
		}
		return builder.create();
	}

}
