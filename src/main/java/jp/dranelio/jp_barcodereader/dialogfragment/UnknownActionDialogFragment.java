/*
 * Builds a Holo-themed alert with the unsupported-action message and a single OK button that only
 * closes it.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import jp.dranelio.jp_barcodereader.R;

/**
 * 未対応のアクションのダイアログ
 */
public class UnknownActionDialogFragment extends BaseDialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The ContextThemeWrapper applies the Holo dialog theme whatever the activity's own theme
		// is.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(getActivity(),
						android.R.style.Theme_Holo_Dialog));

		builder.setMessage(R.string.toast_unsupported_action);
		// With a null listener, tapping OK just dismisses the dialog.
		builder.setPositiveButton(R.string.dialog_ok, null);

		return builder.create();
	}
}
