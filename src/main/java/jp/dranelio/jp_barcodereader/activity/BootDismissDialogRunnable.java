/*
 * Dismisses the boot loading dialog if it is showing; any dismissal exception is printed and
 * ignored.
 */
package jp.dranelio.jp_barcodereader.activity;

final class BootDismissDialogRunnable implements Runnable {

	final BootActivity activity;

	BootDismissDialogRunnable(final BootActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Requires activity.dialog to be set already, as BootShowDialogRunnable does.
		if (activity.dialog.isShowing()) {
			try {
				activity.dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
