/*
 * Offers to send an email action through the system mail app or Gmail, titled by the action's
 * address, subject or body. An action without params, or with all three missing, gets an error
 * dialog with only an OK button instead. The chosen item is handled by EmailActionClickListener,
 * which receives the params and the action.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.model.icon.BaseAction;
import jp.dranelio.jp_barcodereader.model.icon.Params;

public class EmailActionDialogFragment extends BaseDialogFragment {
	private AlertDialog createErrorDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(getActivity(),
						android.R.style.Theme_Holo_Dialog));
		// The same error text is used both when params are missing and when there is nothing to
		// show as a title.
		builder.setMessage(R.string.action_err_not_installed);
		builder.setPositiveButton(R.string.popup_ok, null);
		return builder.create();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Bundle args = getArguments();

		final BaseAction action = (BaseAction) args.getSerializable("mail");
		final Params params = action.getParams();
		if (params == null) {
			return createErrorDialog();
		}
		// The first non-null of address, subject and body becomes the title. For example, a null
		// address with the subject "Hi" gives "Hi".
		final String title = params.getAddress() == null ? (params
				.getSubject() == null ? (params.getBody() == null ? null
				: params.getBody()) : params.getSubject()) : params.getAddress();
		if (title == null) {
			return createErrorDialog();
		}

		// The item order fixes the indices the click listener receives: 0 is the system mail app
		// and 1 is Gmail.
		final CharSequence[] items = {
				MyApplication.getResourceString(R.string.action_systemmail),
				MyApplication.getResourceString(R.string.action_gmail) };
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(getActivity(),
						android.R.style.Theme_Holo_Dialog));
		builder.setItems(items, new EmailActionClickListener(this, params,
				action));
		builder.setTitle(title);
		AlertDialog dialog = builder.create();
		return dialog;
	}
}
