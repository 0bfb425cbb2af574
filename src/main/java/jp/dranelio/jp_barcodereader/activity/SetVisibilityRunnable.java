/*
 * Applies a stored visibility value, such as View.VISIBLE or View.GONE, to MainActivity's
 * boardBadgeIcon when run.
 */
package jp.dranelio.jp_barcodereader.activity;

final class SetVisibilityRunnable implements Runnable {
    final MainActivity activity;
    private final int visibility;

    SetVisibilityRunnable(MainActivity activity, int visibility) {
        this.activity = activity;
        this.visibility = visibility;
    }

    @Override
    public final void run() {
        this.activity.boardBadgeIcon.setVisibility(this.visibility);
    }
}
