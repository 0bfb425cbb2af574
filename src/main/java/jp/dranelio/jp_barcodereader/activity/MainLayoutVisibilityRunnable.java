/*
 * When run, applies the stored value to the main activity's moreBadgeIcon as a View visibility
 * constant; the value is not checked.
 */
package jp.dranelio.jp_barcodereader.activity;

final class MainLayoutVisibilityRunnable implements Runnable {

	final MainActivity activity;

	private final int visibility;

	MainLayoutVisibilityRunnable(MainActivity activity, int visibility) {
		this.activity = activity;

		this.visibility = visibility;
	}

	@Override
	public final void run() {
		activity.moreBadgeIcon.setVisibility(visibility);
	}
}
