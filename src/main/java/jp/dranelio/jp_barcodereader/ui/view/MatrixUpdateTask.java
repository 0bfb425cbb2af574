/*
 * Runnable posted to ScalingView's handler that applies the current imageMatrix; AnimateScrollTask
 * posts one after every animation step.
 */
package jp.dranelio.jp_barcodereader.ui.view;

/** マトリックス更新用タスク. */
final class MatrixUpdateTask implements Runnable {
	final ScalingView scalingView;

/**
 * constructor.

 * @param scalingView ImageView instance
 */
	MatrixUpdateTask(final ScalingView scalingView) {
		this.scalingView = scalingView;
	}

	@Override
    public final void run() {
	        this.scalingView.setImageMatrix(this.scalingView.imageMatrix);
	    }

}
