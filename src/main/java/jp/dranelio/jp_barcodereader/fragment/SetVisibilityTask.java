/*
 * Runnable that applies a stored visibility value, such as View.GONE, to the More fragment's
 * newMarkView.
 */
package jp.dranelio.jp_barcodereader.fragment;

final class SetVisibilityTask implements Runnable {
    private final int visibility;
    final MoreFragment fragment;

    SetVisibilityTask(MoreFragment morefragment, int i) {
        fragment = morefragment;
        visibility = i;
    }

    @Override
    public final void run() {
        fragment.newMarkView.setVisibility(visibility);
    }
}
