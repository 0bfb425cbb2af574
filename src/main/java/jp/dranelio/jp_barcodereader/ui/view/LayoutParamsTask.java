/*
 * Runnable that resizes the controller's view to the controller's viewWidth and this height with
 * the controller's gravity, then notifies the listener and redraws.
 */
package jp.dranelio.jp_barcodereader.ui.view;

import android.widget.FrameLayout;

/** レイアウトパラメータ変更用タスク. */
final class LayoutParamsTask implements Runnable {

/** ルートビュー. */
    final RootViewController rootController;
    /** スクリーンの縦. */
    private final int height;

/**
 * constructor.

 * @param rootController RootViewController instance
 */
    LayoutParamsTask(final RootViewController rootController,
                     final int height) {
        this.rootController = rootController;
        this.height = height;
    }

    @Override
    public final void run() {
        // viewWidth and gravity are read when run executes, not when the task is built, so later
        // changes on the controller take effect.
        int width = this.rootController.viewWidth;
        this.rootController.view.setLayoutParams(
                new FrameLayout.LayoutParams(
                        width,
                        this.height,
                        this.rootController.gravity));
        // reDraw runs only when a listener is set, and after onComplete.
        if (this.rootController.listener != null) {
            this.rootController.listener.onComplete();
        	this.rootController.reDraw();
        }
    }

}
