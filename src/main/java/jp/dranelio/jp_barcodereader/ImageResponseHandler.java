/*
 * Image-download callback for a GCM message. On handleRetry it posts an ImageSaveRunnable to the
 * handler, so the notification is built on the handler's thread.
 */
package jp.dranelio.jp_barcodereader;

import android.os.Handler;

import jp.dranelio.jp_barcodereader.connect.ConnectRetry;
import jp.dranelio.jp_barcodereader.connect.IConnectImageResponseV4;
import jp.dranelio.jp_barcodereader.connect.ImageConnect;

final class ImageResponseHandler implements IConnectImageResponseV4 {

	private final Handler handler;
	private final GCMMessage message;
	private final Runnable runnable;

	ImageResponseHandler(Handler handler, GCMMessage message, Runnable runnable) {
		this.handler = handler;
		this.message = message;
		this.runnable = runnable;
	}

	@Override
	public final ConnectRetry handleRetry(ImageConnect imageConnect, int errorType, Object asyncTask, ConnectRetry retry) {
		handler.post(new ImageSaveRunnable(this, message, imageConnect, runnable));
		// Returns null on every call, whatever errorType or retry is.
		return null;
	}
}
