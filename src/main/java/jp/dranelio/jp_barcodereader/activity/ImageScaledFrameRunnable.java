/*
 * Shows a resized GIF frame and keeps it in activity.thumbnail. The previous resized frame is
 * recycled first, so only the latest one holds memory.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.graphics.Bitmap;

final class ImageScaledFrameRunnable implements Runnable {

	final ImageDecodeRunnable owner;

	private final Bitmap bitmap;

	ImageScaledFrameRunnable(final ImageDecodeRunnable owner, final Bitmap bitmap) {
		this.owner = owner;

		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		owner.owner.owner.activity.scalingView.setBitmap(bitmap);
		// Null until the first resized frame arrives.
		if (owner.owner.owner.activity.thumbnail != null) {
			owner.owner.owner.activity.thumbnail.recycle();
		}
		owner.owner.owner.activity.thumbnail = (bitmap);
	}
}
