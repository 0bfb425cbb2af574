package jp.dranelio.jp_barcodereader.activity;

import android.content.DialogInterface;

/**
 * Cancelling the download dialog closes the image screen; onDestroy stops the download.
 */
final class ImageCancelListener implements DialogInterface.OnCancelListener {

	final ImageActivity activity;

	ImageCancelListener(ImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
