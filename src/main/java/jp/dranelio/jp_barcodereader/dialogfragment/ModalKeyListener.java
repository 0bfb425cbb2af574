/*
 * Returns true for every key event, which makes the modal dialog consume all keys, including Back,
 * so no key can dismiss it.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ModalKeyListener implements DialogInterface.OnKeyListener {
	
	final ModalDialogFragment fragment;
	
	ModalKeyListener (final ModalDialogFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final boolean onKey (final DialogInterface dialog, 
			final int keyCode, final KeyEvent event) {
		// すべてのキー入力を消費する
		return true;
	}

}
