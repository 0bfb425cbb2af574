package jp.dranelio.jp_barcodereader.activity;

/**
 * Asks for a real layout pass of the overlay after selectTab forced it to the full screen size
 * with layout(0, 0, w, h).
 */
final class OverlayRelayoutTask implements Runnable {
    final MainActivity activity;

    OverlayRelayoutTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.overlayLayout.requestLayout();
    }
}
