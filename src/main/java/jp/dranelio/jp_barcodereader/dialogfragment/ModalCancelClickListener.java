/*
 * Forwards a click on the modal dialog's cancel view to the fragment listener's onCancel, and does
 * nothing when no listener is set.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.view.View;

final class ModalCancelClickListener implements View.OnClickListener {
	
	final ModalDialogFragment fragment;
	
	ModalCancelClickListener (final ModalDialogFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick (final View v) {
		// コールバック
		if (fragment.listener != null) {
			fragment.listener.onCancel();
		}
	}
	
}
