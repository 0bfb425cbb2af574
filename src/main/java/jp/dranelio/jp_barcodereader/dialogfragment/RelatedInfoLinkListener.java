/*
 * Opens a related-info URL in a browser when the first list item is chosen; other indices do
 * nothing. The scheme is normalized first, and a failure to start the browser shows a failure
 * toast.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.R;

final class RelatedInfoLinkListener implements DialogInterface.OnClickListener
														{
														final RelatedInfoDialogFragment owner;
														
														private final String url;
														RelatedInfoLinkListener(RelatedInfoDialogFragment owner, String url) {
														this.owner = owner;
														this.url = url;
														}
														@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			// ブラウザを起動
			try {
				String str = url;

				// http\://や
				if (str.toLowerCase().startsWith("http://")) {
					str = "http://"
							+ str.substring(7);
				} else if (str.toLowerCase().startsWith("https://")) {
					str = "https://"
							+ str.substring(8);
				} else if (str.toLowerCase().startsWith("http\\://")) {
					str = "http://"
							+ str.substring(8);
				} else if (str.toLowerCase().startsWith("https\\://")) {
					str = "https://"
							+ str.substring(9);
				}

				Intent browserIntent = new Intent(
						Intent.ACTION_VIEW, Uri.parse(str));
				owner.getActivity()
						.startActivity(browserIntent);
			} catch (Exception e) {
				// The toast is wrapped as well because getActivity() returns null once the
				// fragment is detached; a second failure is dropped.
				try {
					// 失敗
					Toast.makeText(
							owner.getActivity()
									.getApplicationContext(),
							R.string.toast_failure,
							Toast.LENGTH_SHORT).show();
				} catch (Exception e2) {
				}
			}
			break;
		}
	}
}
