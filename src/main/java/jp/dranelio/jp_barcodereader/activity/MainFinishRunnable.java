/*
 * Finishes the main activity when run, so callers can schedule the close through a handler.
 */
package jp.dranelio.jp_barcodereader.activity;

/**
 * 
 * 本画面を終了
 * 
 */
final class MainFinishRunnable implements Runnable {

	final MainActivity activity;

	MainFinishRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.finish();
	}
}
