/*
 * Opens a URL action's address in a browser when item 0 is chosen; other indices do nothing. The
 * scheme is normalized first, and any failure, including no app able to open it, shows a failure
 * toast.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.model.icon.BaseAction;

final class UrlActionListener implements DialogInterface.OnClickListener
														{
														final UrlActionDialogFragment owner;
														
														private final BaseAction action;
														UrlActionListener(UrlActionDialogFragment owner, BaseAction action) {
														this.owner = owner;
														this.action = action;
														}
														@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0: // 開く
			// ブラウザを起動
			try {
				String str = action.getParams().getData();

				// http\://や
				if (str.toLowerCase().startsWith("http://")) {
					str = "http://"
							+ str.substring(7);
				} else if (str
						.toLowerCase()
						.startsWith("https://")) {
					str = "https://"
							+ str.substring(8);
				} else if (str
						.toLowerCase()
						.startsWith(
								"http\\://")) {
					str = "http://"
							+ str.substring(8);
				} else if (str
						.toLowerCase()
						.startsWith(
								"https\\://")) {
					str = "https://"
							+ str.substring(9);
				}

				Intent browserIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(str));
				owner.getActivity()
						.startActivity(
								browserIntent);
			} catch (Exception e) {
				// 失敗
				Toast.makeText(
						owner.getActivity()
								.getApplicationContext(),
						R.string.toast_failure,
						Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}
}
