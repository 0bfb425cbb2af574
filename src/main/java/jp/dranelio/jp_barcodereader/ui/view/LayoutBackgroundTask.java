/*
 * Runnable that gives the controller's view a full-width layout with the given height and sets its
 * background colour, catching and printing any Throwable instead of letting it escape run.
 */
package jp.dranelio.jp_barcodereader.ui.view;

import android.widget.FrameLayout;

/** レイアウト用タスク. */
final class LayoutBackgroundTask implements Runnable {

/** ルートビュー. */
    final RootViewController rootController;
    /** レイアウトパラメータの横. */
    private final int width;
    /** レイアウトパラメータの縦. */
    private final int height;
    /** 背景色. */
    private final int backgroundColor;

/**
 * constructor.

 * @param rootController RootViewController instance
 */
    LayoutBackgroundTask(final RootViewController rootController,
                         final int layoutParams,
                         final int backgroundColor) {
        this.rootController = rootController;
        // Width is always FILL_PARENT; the constructor's layoutParams argument is used as the
        // height.
        this.width = FrameLayout.LayoutParams.FILL_PARENT;
        this.height = layoutParams;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public final void run() {
    	try {
    		this.rootController.view.setLayoutParams(
                    new FrameLayout.LayoutParams(this.width, this.height));
            this.rootController.view.setBackgroundColor(this.backgroundColor);
    	}catch (Throwable e) {
    		e.printStackTrace();
    	}
    }
    
}
