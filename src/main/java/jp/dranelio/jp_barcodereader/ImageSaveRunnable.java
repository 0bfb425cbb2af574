/*
 * Runs on the handler's thread after the download: it shows the GCM notification with the loaded
 * image, then runs the follow-up runnable.
 */
package jp.dranelio.jp_barcodereader;

import jp.dranelio.jp_barcodereader.connect.ImageConnect;
import jp.dranelio.jp_barcodereader.util.NotificationHelper;

final class ImageSaveRunnable implements Runnable {

	final ImageResponseHandler parent;
	private final GCMMessage message;
	private final ImageConnect connect;
	private final Runnable runnable;

	ImageSaveRunnable(ImageResponseHandler parent, GCMMessage message, ImageConnect connect, Runnable runnable) {
		this.parent = parent;
		this.message = message;
		this.connect = connect;
		this.runnable = runnable;
	}

	@Override
	public final void run() {
		// 画像がロードできれば通知を表示する
		try {
			NotificationHelper.showGcmNotification(message, connect.img);
			// Reached only if the notification call returns normally. Exceptions from either call
			// are printed and swallowed, so a failed notification also skips this runnable.
			runnable.run();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
