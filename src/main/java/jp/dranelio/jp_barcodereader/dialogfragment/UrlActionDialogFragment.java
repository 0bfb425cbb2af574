/*
 * Builds a one-item list dialog for a URL action taken from the "url" argument: the title shows
 * the URL data, and the single item, index 0 in UrlActionListener, opens it in a browser.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.model.icon.BaseAction;

/**
 * URLActionのダイアログ
 */
public class UrlActionDialogFragment extends BaseDialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// データ取得
		Bundle args = getArguments();
		// Must be present and hold params, or building the title throws NullPointerException.
		BaseAction urlAction = (BaseAction) args.getSerializable("url");

		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(getActivity(),
						android.R.style.Theme_Holo_Dialog));

		// The order here sets the indices UrlActionListener switches on.
		final CharSequence[] items = {
				MyApplication.getResourceString(R.string.shop_openbrowser),
		};
		builder.setItems(items, new UrlActionListener(this, urlAction));

		builder.setTitle(urlAction.getParams().getData());

		return builder.create();
	}
}
