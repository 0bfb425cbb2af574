/*
 * Shows a long reboot toast and then continues into the main screen through activity.startMain().
 */
package jp.dranelio.jp_barcodereader.activity;

import android.widget.Toast;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;

final class BootToastProceedRunnable implements Runnable {

	final BootActivity activity;

	BootToastProceedRunnable(final BootActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// The toast is built with the application context rather than the activity.
		Toast.makeText(activity.getApplicationContext(), MyApplication.getResourceString(R.string.boot_toast_reboot),
				Toast.LENGTH_LONG).show();
		activity.startMain();
	}
}
