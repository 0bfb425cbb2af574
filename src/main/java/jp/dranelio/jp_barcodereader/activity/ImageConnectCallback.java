/*
 * Image connection callback that only holds the ImageActivity and overrides no methods of its own.
 */
package jp.dranelio.jp_barcodereader.activity;

import jp.dranelio.jp_barcodereader.connect.IConnectImageResponse;

final class ImageConnectCallback implements IConnectImageResponse {

	final ImageActivity activity;

	ImageConnectCallback(ImageActivity activity) {
		this.activity = activity;
	}
}
