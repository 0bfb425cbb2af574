/*
 * Calls onShow on the modal fragment's listener when run. It does not check the listener for null,
 * so the listener must be set first.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

final class ModalDismissRunnable implements Runnable {
	
	final ModalDialogFragment fragment;
	
	ModalDismissRunnable (final ModalDialogFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void run () {
		// 表示時のイベントをリスナ経由で呼び出す
		fragment.listener.onShow();
	}
	
}
