/*
 * Shows a long exit toast, using the activity as context, and finishes the boot activity. Unlike
 * BootExitRunnable, it does not restart the application.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.widget.Toast;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;

final class BootToastExitRunnable implements Runnable {

	final BootActivity activity;

	BootToastExitRunnable(final BootActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Toast.makeText(activity, MyApplication.getResourceString(R.string.boot_toast_exit), Toast.LENGTH_LONG).show();
		activity.finish();
	}
}
