/*
 * Handles a finished image download for the image cache manager. All the work happens in
 * onResponseError, which takes one of two paths. When the cache manager is initialized, it only
 * updates the cache entry and wakes waiters without an image. Otherwise it decodes the bytes into
 * a Bitmap, falling back to SVG rendering, resizes icon and outside images, and saves the result
 * to local storage. It then fills in the ImageConnect's metadata, asks the response listener
 * whether to retry, and wakes waiters with the connection.
 */
package jp.dranelio.jp_barcodereader.connect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.caverock.androidsvg.SVG;

import jp.dranelio.jp_barcodereader.model.exception.SocketAbortException;
import jp.dranelio.jp_barcodereader.model.exception.TaskAbortException;
import jp.dranelio.jp_barcodereader.model.exception.UserCancelException;
import jp.dranelio.jp_barcodereader.util.AppUtil;
import jp.dranelio.jp_barcodereader.util.BitmapUtils;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.util.LocalStorageV4;

final class ImageResponseHandler extends IConnectAsyncResponse {
	final ImageConnectCacheManagerV4 cacheManager;

	ImageResponseHandler(ImageConnectCacheManagerV4 cacheManager) {
		this.cacheManager = cacheManager;
	}

	@Override
	public final void onResponse(ConnectClient client) {
	}

	@Override
	public final void onResponseError(ConnectClient client, Throwable error) {
		// The client is removed first, so the manager no longer tracks it while the cache is
		// updated and waiters are notified.
		cacheManager.removeClient(client);
		// When flagR is set, the cache entry is neither stored nor cleared on this path or the one
		// below; waiters are still notified.
		boolean silent = client.getParam().flagR;
		// An initialized manager gets no decoding here: a 200 caches the ImageConnect as it is,
		// and any other status drops the pending entry.
		if (cacheManager.initialized) {
			if (!silent) {
				if (client.getStatusCode() == 200) {
					cacheManager.putCache(client.getParam().idKey, (ImageConnect)client.getParam().imageConnect);
				} else {
					cacheManager.removePending(client.getParam().idKey);
				}
			}
			cacheManager.notifyWaiters(client.getParam().idKey, null, false);

		} else {

			final ImageConnect connect = (ImageConnect)client.getParam().imageConnect;
			final IConnectImageResponseV4 listener = (IConnectImageResponseV4) client.getParam().responseHandler;
			// Reset first, so isUpdated is true only when one of the decode paths below actually
			// produced an image.
			connect.isUpdated = false;
			Bitmap b = null;
			// Decoding happens only for a 200 with no error. Other outcomes still fall through to
			// the cache update, metadata and retry steps below.
			if (error == null && client.getStatusCode() == 200) {
				byte[] data = client.getRawBytes();
				if (data != null) {
					try {

						final BitmapFactory.Options options = new BitmapFactory.Options();
						// A mutable bitmap allows later drawing on it without making a copy.
						options.inMutable = true;
						b = BitmapFactory.decodeByteArray(data, 0, data.length,
								options);
						connect.isUpdated = b != null;
					} catch (NoSuchFieldError ex) {
						b = BitmapFactory.decodeByteArray(data, 0, data.length);
						try {
							final Bitmap mutableBitmap = b.copy(
									b.getConfig(), true);
							if (mutableBitmap != null) {
								if (!mutableBitmap.equals(b)) {
									b.recycle();
									b = mutableBitmap;
								}
							}
						} catch (Throwable t) {
						}
					} catch (Exception ex) {
					}
					// SVG画像ファイルの場合
					if (b == null && client.getContentType() != null
							&& client.getContentType().indexOf("/svg") != -1) {
						// Used only when bitmap decoding gave nothing and the content type
						// contains "/svg". The document is rendered at its own width and height
						// onto a white RGB_565 bitmap.
						try {
							final SVG svg = SVG.getFromString(new String(data));
							final int width = (int) svg.getDocumentWidth();
							final int height = (int) svg.getDocumentHeight();
							b = Bitmap.createBitmap(width, height,
									Bitmap.Config.RGB_565);
							final Canvas canvas = new Canvas(b);
							canvas.drawColor(Color.WHITE);
							svg.renderToCanvas(canvas);
							connect.isUpdated = true;
						} catch (Exception e) {
							e.printStackTrace();
							// A failed SVG parse or render leaves no image and isUpdated
							// unchanged.
							b = null;
						}
					}
					if (b != null) {
						Bitmap scaled = null;
						if (client.getType() == ConnectType.ICON_IMAGE_REQUEST) {
							// The source bitmap is recycled only when scaleBitmap returned a
							// different object, so a bitmap returned unchanged stays usable.
							scaled = AppUtil.scaleBitmap(b);
							if (!scaled.equals(b)) {
								if (!b.isRecycled()) {
									b.recycle();
								}
							}
						} else if (client.getType() == ConnectType.OUTSIDE_IMAGE_REQUEST) {
							final int bw = b.getWidth();
							final int bh = b.getHeight();
							if (bw != bh || bw > 400 || bh > 400) {
								// 横幅または縦幅が400pxを超える、もしくは正方形では無い場合
								final int fix_size = (bw <= 400 && bh <= 400) ? Math.max(
										bw, bh) : Math.min(400,
										Math.min(bw, bh));
								final Bitmap fitted = BitmapUtils.scaleToFit(b, fix_size);
								scaled = BitmapUtils.padToSquare(fitted,
										fix_size);
								// The intermediate fitted bitmap is no longer needed once
								// padToSquare has produced the square result.
								fitted.recycle();
								if (!b.isRecycled()) {
									b.recycle();
								}
							} else {
								scaled = b;
							}
						} else {
							scaled = b;
						}

						// Whatever bitmap ends up here is saved under the connection's dranelioId
						// before being placed on the ImageConnect.
						LocalStorageV4.saveBitmap(connect.dranelioId, scaled);
						b = scaled;
					}
					// A null here clears any earlier image when the data could not be decoded.
					connect.img = b;
				}

			}

			if (!silent) {
				if (client.getStatusCode() == 200) {
					cacheManager.putCache(client.getParam().idKey, (ImageConnect)client.getParam().imageConnect);
				} else {
					cacheManager.removePending(client.getParam().idKey);
				}
			}

			// The earlier modified value is kept when the response carries no Last-Modified
			// header.
			if (client.getLastModified() != null) {
				connect.modified = client.getLastModified();
			}
			connect.responseCode = client.getStatusCode();
			connect.contentType = client.getContentType();
			connect.cached_time = System.currentTimeMillis();
			DebugLog.printDebug("result modified: " + connect.modified);
			DebugLog.printDebug("getResponseCode(): "
					+ client.getStatusCode());
			DebugLog.printDebug("==> getContentType(): "
					+ client.getContentType());

			// The listener decides on a retry only after the metadata above is filled in, because
			// it receives the updated connect.
			final ConnectRetry newRetry = listener.handleRetry(connect,
					client.getParam().type, client.getParam().payload,
					(ConnectRetry) client.getParam().retry);
			cacheManager.notifyWaiters(client.getParam().idKey, connect, true);
			// The retry is not kept when the request was aborted or cancelled by the user. A
			// positive retryCount keeps the client alive so it can be run again.
			if (newRetry != null && !(error instanceof SocketAbortException) && !(error instanceof UserCancelException) && !(error instanceof  TaskAbortException)) {
				client.getParam().retry = newRetry;
				if (newRetry.retryCount > 0) {
					client.setKeepAlive(true);
				}
			}
		}

	}
}
