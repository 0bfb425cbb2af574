/*
 * Copies a QR data string to the clipboard when the dialog option is clicked, whatever the index,
 * then shows a short "copied" toast.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.R;

final class QRDataCopyListener implements DialogInterface.OnClickListener
														{
														final QRDataDialogFragment owner;
														
														private final String text;
														QRDataCopyListener(QRDataDialogFragment owner, String text) {
														this.owner = owner;
														this.text = text;
														}
														@Override
	public final void onClick(DialogInterface dialog, int which) {
		// クリップボードにコピー
		ClipboardManager cm = (ClipboardManager) owner.getActivity()
				.getSystemService(owner.getActivity().CLIPBOARD_SERVICE);
		// android.text.ClipboardManager holds plain text only; setText replaces the current clip
		// with this string.
		cm.setText(text);
		Toast.makeText(owner.getActivity().getApplicationContext(),
				R.string.toast_copied, Toast.LENGTH_SHORT).show();
	}
}
