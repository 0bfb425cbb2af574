/*
 * Creates the boot loading dialog, stores it on the activity so the dismiss runnable can find it,
 * and shows it as non-cancelable.
 */
package jp.dranelio.jp_barcodereader.activity;

import jp.dranelio.jp_barcodereader.R;

final class BootShowDialogRunnable implements Runnable {

	final BootActivity activity;

	BootShowDialogRunnable(final BootActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Each run makes a new dialog and replaces any earlier reference.
		activity.dialog = activity.createDialog(R.string.boot_loading);
		if (!activity.dialog.isShowing()) {
			activity.dialog.setCancelable(false);
			activity.dialog.show();
		}
	}
}
