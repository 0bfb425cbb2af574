/*
 * Collects a downloaded image into a byte buffer. In onConnectFailure it decodes the buffer into
 * activity.bitmap, shrinks it to fit within 2000 pixels when the size test passes, and posts an
 * ImageScaleRunnable to build the view. onConnectSuccess must run before onDataReceived, because
 * it creates the buffer. The raw bytes are passed on too, so an animated GIF can be decoded frame
 * by frame later.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.connect.ResourceConnect;
import jp.dranelio.jp_barcodereader.connect.ResourceConnectObserver;
import jp.dranelio.jp_barcodereader.util.BitmapUtils;
import jp.dranelio.jp_barcodereader.util.DebugLog;

/**
 * 画像のデータを受け取り、ダウンロード完了時にBitmapを生成する。
 * 
 * @see ResourceConnect
 */
final class ImageResourceObserver implements ResourceConnectObserver {

	/**
	 * Null until onConnectSuccess runs; onConnectFailure skips all image work while it is still
	 * null.
	 */
	ByteArrayOutputStream buffer;
	
	final ImageActivity activity;
	
	ImageResourceObserver(final ImageActivity activity) {
		this.activity = activity;
	}

	/**
	 * Reports a percentage: 250 of 1000 gives 25. Integer division truncates, and max must not be
	 * 0.
	 */
	@Override
	public final void onProgressUpdate(final int progress, final int max) {
		activity.downloadDialog.setProgress(progress * 100 / max);
	}

	@Override
	public final void onConnectSuccess(final ResourceConnect connect) {
		int contensSize = connect.getContentLength();
		DebugLog.printDebug("start: contensSize=" + contensSize);
		// A negative length means unknown, so the buffer starts at 512 bytes and grows as needed;
		// a known length of 40000 presizes it to that.
		int byteSize = contensSize < 0 ? 512 : contensSize;
		buffer = new ByteArrayOutputStream(byteSize);
	}

	@Override
	public final void onDataReceived(final byte[] data, final int length) {
		buffer.write(data, 0, length);
	}

	@Override
	public final void onConnectFailure(final ResourceConnect connect) {
		try {
			// Logging only; any exception here is ignored so that image handling still runs.
			DebugLog.printDebug("end: " + connect.isOpen() + "  read=" + connect.getContentLength());
		} catch (Exception e) {
		}

		if (buffer != null) {
			// データが入っている場合はBitmapを生成する
			final byte[] imageData = buffer.toByteArray();

			// scale, width and height stay 0 if decoding or scaling throws, and those zeros are what
			// get posted.
			float scale = 0;
			int width = 0;
			int height = 0;
			try {
				activity.bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
				DebugLog.printDebug("bitmap isNull=" + (activity.bitmap == null));
				// 画面サイズに対する画像の倍率
				WindowManager windowManager = (WindowManager) MyApplication.getInstance().getSystemService(
						Context.WINDOW_SERVICE);
				Display display = windowManager.getDefaultDisplay();
				DisplayMetrics metrics = new DisplayMetrics();
				display.getMetrics(metrics);
				// Ratio of image to screen on each axis. For example, 3000x1500 on a 1080x1920
				// screen gives about 2.78 and 0.78, so scale is 2.78.
				float scaleX = (float) activity.bitmap.getWidth() / metrics.widthPixels;
				float scaleY = (float) activity.bitmap.getHeight() / metrics.heightPixels;

				width = activity.bitmap.getWidth();
				height = activity.bitmap.getHeight();

				scale = Math.max(scaleX, scaleY);
				// 条件に応じて2000に収まるサイズの画像に変換する
				if (scale > 1 || width > 2000 || height < 2000) {

					Point point = BitmapUtils.computeFitSize(2000, activity.bitmap.getWidth(),
							activity.bitmap.getHeight());
					int new_x = point.x;
					int new_y = point.y;
					width = new_x;// 画像の横幅
					height = new_y;
					DebugLog.printDebug("new_x = " + new_x + "  prev = " + activity.bitmap.getWidth());
					DebugLog.printDebug("new_y = " + new_y + "  prev = " + activity.bitmap.getHeight());
					DebugLog.printDebug("scale: " + scale);
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(activity.bitmap, new_x, new_y, false);
					// 縮小してない場合に画像破棄してまう場合があるので対応
					if (!scaledBitmap.equals(activity.bitmap)) {
						if (!activity.bitmap.isRecycled()) {
							activity.bitmap.recycle();
							activity.bitmap = null;
						}
					}
					activity.bitmap = scaledBitmap;
				}
			} catch (Exception e) {
		
				e.printStackTrace();
			}

			// UIスレッドでScalingViewを作成する
			activity.handler.post(new ImageScaleRunnable(this, imageData, scale, width, height));
		}
	}
}
