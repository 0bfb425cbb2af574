/*
 * Handles the three items of a shop action dialog, each opening a browser view for the data held
 * in params. Indices 0 and 1 append it to fixed search addresses, index 2 fills the product-search
 * template from the settings singleton. Any failure, including no app able to handle the view,
 * shows a failure toast.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.net.URLEncoder;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.model.icon.Params;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;

final class ShopActionListener implements DialogInterface.OnClickListener
														{
														final ShopActionDialogFragment owner;
														
														private final Params params;
														ShopActionListener(ShopActionDialogFragment owner, Params params) {
														this.owner = owner;
														this.params = params;
														}
														@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Indices outside 0..2 do nothing.
		switch (which) {
		case 0: // Googleで検索
			// Uri.encode percent-encodes spaces and reserved characters, e.g. "a b/c" becomes
			// "a%20b%2Fc".
			try {
				// The data is appended as a URL-encoded path segment.
				Uri uri = Uri.parse("http://www.vendor.example/p/google/"
						+ Uri.encode(params.getData()));
				Intent intent = new Intent(
						Intent.ACTION_VIEW, uri);
				owner.startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(
						owner.getActivity()
								.getApplicationContext(),
						R.string.toast_failure,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 1: // Amazon
			try {

				Uri uri = Uri
						.parse("http://www.vendor.example/p/amazon/"
								+ Uri.encode(params.getData()));
				Intent intent = new Intent(
						Intent.ACTION_VIEW, uri);
				owner.startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(
						owner.getActivity()
								.getApplicationContext(),
						R.string.toast_failure,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 2: // 商品検索
			try {
				// Every "%s" in the template is replaced by the form-encoded data, where a space
				// becomes "+" rather than "%20"; e.g. "a b" gives "a+b". A missing setting or null
				// data throws and lands in the catch.
				Uri uri = Uri
						.parse(SettingsV4.getInstance()
								.getProductSearch()
								.getParam()
								.replace(
										"%s",
										URLEncoder.encode(
												params.getData(),
												"UTF-8")));
				Intent intent = new Intent(
						Intent.ACTION_VIEW, uri);
				owner.startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(
						owner.getActivity()
								.getApplicationContext(),
						R.string.toast_failure,
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
