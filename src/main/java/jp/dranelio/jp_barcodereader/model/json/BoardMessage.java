/*
 * Board message fields that are serializable except the image, which is transient, so a
 * deserialized message always has image null.
 */
package jp.dranelio.jp_barcodereader.model.json;

import android.graphics.Bitmap;

import java.io.Serializable;

public class BoardMessage implements Serializable {

	private static final long serialVersionUID = 1072173869885214232L;

	public String messageId;
	public String iconURL;
	public String title;
	public String text;
	public String data;
	public String time;
	public String type;
	public boolean requested;

	public transient Bitmap image;

	public String getIconURL() {
		if (iconURL == null) return null;
		return iconURL;
	}

	public boolean hasIconURL() {
		return iconURL != null && iconURL.length() > 0;
	}

	/**
	 * Recycles the bitmap only if it is not already recycled, then drops the reference, so a
	 * repeated call does nothing.
	 */
	public void recycle() {
		if (image != null) {
			if (!image.isRecycled()) {
				image.recycle();
			}
			image = null;
		}
	}
}
