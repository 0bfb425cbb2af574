/*
 * Background loop for animated GIFs. It feeds the downloaded bytes to the activity's worker and
 * decodes them, then hides the status footer. After that it polls for ready frames every 20 ms
 * until the activity is destroyed, handing each frame to the UI thread.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;

final class ImageDecodeRunnable implements Runnable {

	final ImageScaleRunnable owner;

	private final byte[] imageData;
	private final float scale;
	private final int width;
	private final int height;

	ImageDecodeRunnable(ImageScaleRunnable owner, final byte[] imageData, final float scale, final int width,
			final int height) {
		this.owner = owner;

		this.imageData = imageData;
		this.scale = scale;
		this.width = width;
		this.height = height;
	}

	@Override
	public final void run() {
		owner.owner.activity.worker.setInputStream(new ByteArrayInputStream(imageData));
		owner.owner.activity.worker.prepare();
		try {
			// If decoding fails, the loop never starts and the footer stays visible.
			owner.owner.activity.worker.decode();
		} catch (Exception e) {
			// Gifの読み込みに失敗
			return;
		}
		owner.owner.activity.handler.post(new ImageHideProgressRunnable(this));
		// While the activity reports aborted, frames are skipped, but the loop keeps running until
		// destroyed.
		while (!owner.owner.activity.destroyed) {
			if (!owner.owner.activity.isAborted()) {
				Bitmap frame = owner.owner.activity.worker.getFrame();
				if (owner.owner.activity.worker.isFrameReady()) {

					// scale is the original image-to-screen ratio. Above 1, each frame is resized
					// to the fitted width and height, so it matches the first bitmap shown.
					if (scale > 1) {
						// 拡大して表示されている場合はもう一度縮小する
						Bitmap scaledBitmap = Bitmap.createScaledBitmap(frame, width, height, false);
						owner.owner.activity.runOnUiThread(new ImageScaledFrameRunnable(this, scaledBitmap));
					} else {
						// 等倍、縮小で表示されている場合はそのまま
						owner.owner.activity.runOnUiThread(new ImageFrameRunnable(this, frame));
					}
				}
			}

			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
