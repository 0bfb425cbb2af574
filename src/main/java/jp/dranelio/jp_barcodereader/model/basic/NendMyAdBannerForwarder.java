/*
 * Relays NendAdView banner events to the bannerListener of the owning MyAd, one listener method
 * per Nend callback.
 */
package jp.dranelio.jp_barcodereader.model.basic;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

final class NendMyAdBannerForwarder implements NendAdListener {
	
	final MyAd ad;
	
	NendMyAdBannerForwarder(MyAd ad) {
		this.ad = ad;
	}

	@Override
	public final void onClick(NendAdView nendAdView) {
		// A click is delivered as onClick and then onPresentScreen.
		this.ad.bannerListener.onClick();
		this.ad.bannerListener.onPresentScreen();
	}

	@Override
	public final void onDismissScreen(NendAdView nendAdView) {
		this.ad.bannerListener.onDismissScreen();
	}

	@Override
	public final void onFailedToReceiveAd(NendAdView nendAdView) {
		this.ad.bannerListener.onFailedToReceiveAd();
	}

	@Override
	public final void onReceiveAd(NendAdView nendAdView) {
		// Hands over the owner's nendAdView rather than the view the callback received.
		this.ad.bannerListener.onReceivedAd(this.ad.nendAdView);
	}
}
