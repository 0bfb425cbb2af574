/*
 * Shows one unscaled GIF frame in the scaling view; the frame is neither kept nor recycled here.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.graphics.Bitmap;

final class ImageFrameRunnable implements Runnable {

	final ImageDecodeRunnable owner;

	private final Bitmap bitmap;

	ImageFrameRunnable(final ImageDecodeRunnable owner, final Bitmap bitmap) {
		this.owner = owner;

		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		owner.owner.owner.activity.scalingView.setBitmap(bitmap);
	}
}
