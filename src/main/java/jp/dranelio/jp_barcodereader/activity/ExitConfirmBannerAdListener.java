/*
 * Hides the exit confirmation screen's progress bar when its banner ad loads; other AdListener
 * callbacks keep their defaults.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.view.View;

import com.google.android.gms.ads.AdListener;

final class ExitConfirmBannerAdListener extends AdListener {

	final ExitConfirmActivity activity;

	ExitConfirmBannerAdListener(ExitConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAdLoaded() {
		activity.progressBar.setVisibility(View.GONE);
	}
}
