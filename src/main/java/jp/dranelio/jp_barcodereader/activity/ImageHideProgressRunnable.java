/*
 * Hides the GIF status footer after decoding succeeds; it is posted once, before the frame loop
 * starts.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.view.View;

final class ImageHideProgressRunnable implements Runnable {

	final ImageDecodeRunnable owner;

	ImageHideProgressRunnable(final ImageDecodeRunnable owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.owner.owner.activity.footerLayout.setVisibility(View.GONE);
	}
}
