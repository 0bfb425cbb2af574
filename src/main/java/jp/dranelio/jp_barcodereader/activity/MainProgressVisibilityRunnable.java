/*
 * Sets the main activity's sheetBadgeIcon to the stored visibility value, which is passed through
 * unchecked as a View visibility constant.
 */
package jp.dranelio.jp_barcodereader.activity;

final class MainProgressVisibilityRunnable implements Runnable {

	final MainActivity activity;

	private final int visibility;

	MainProgressVisibilityRunnable(MainActivity activity, int visibility) {
		this.activity = activity;

		this.visibility = visibility;
	}

	@Override
	public final void run() {
		activity.sheetBadgeIcon.setVisibility(visibility);
	}
}
