/*
 * Boot step that finishes the boot activity and then asks the application to restart itself.
 */
package jp.dranelio.jp_barcodereader.activity;

import jp.dranelio.jp_barcodereader.MyApplication;

final class BootExitRunnable implements Runnable {

	final BootActivity activity;

	BootExitRunnable(final BootActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.finish();
		MyApplication.restartApp();
	}
}
