/*
 * Forwards each Nend banner callback to the bannerListener of the owning MyAdPlain, mapping it to
 * the matching listener method.
 */
package jp.dranelio.jp_barcodereader.model.basic;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

final class NendPlainBannerForwarder implements NendAdListener {
	
	final MyAdPlain plain;
	
	NendPlainBannerForwarder(MyAdPlain plain) {
		this.plain = plain;
	}

	@Override
	public final void onClick(NendAdView nendAdView) {
		// A single click results in onClick followed by onPresentScreen.
		this.plain.bannerListener.onClick();
		this.plain.bannerListener.onPresentScreen();
	}

	@Override
	public final void onDismissScreen(NendAdView nendAdView) {
		this.plain.bannerListener.onDismissScreen();
	}

	@Override
	public final void onFailedToReceiveAd(NendAdView nendAdView) {
		this.plain.bannerListener.onFailedToReceiveAd();
	}

	@Override
	public final void onReceiveAd(NendAdView nendAdView) {
		// The owner's nendAdView field is passed, not the callback argument.
		this.plain.bannerListener.onReceivedAd(this.plain.nendAdView);
	}
}
