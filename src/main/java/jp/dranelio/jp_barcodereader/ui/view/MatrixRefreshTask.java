/*
 * Runnable posted to ScalingView's handler that applies the view's current imageMatrix;
 * AnimateScrollTask posts it once, after snapping the image to its final position.
 */
package jp.dranelio.jp_barcodereader.ui.view;

/** マトリックス更新用タスク. */
final class MatrixRefreshTask implements Runnable {
	final ScalingView scalingView;

/**
 * constructor.

 * @param scalingView ImageView instance
 */
	MatrixRefreshTask(final ScalingView scalingView) {
		this.scalingView = scalingView;
	}

	@Override
    public final void run() {
	        this.scalingView.setImageMatrix(this.scalingView.imageMatrix);
	    }

}
