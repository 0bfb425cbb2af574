/*
 * Passes Nend banner callbacks on to the bannerListener of the owning MyAdGateway, one listener
 * call per event except clicks.
 */
package jp.dranelio.jp_barcodereader.model.basic;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

final class NendGatewayBannerForwarder implements NendAdListener {
	
	final MyAdGateway gateway;
	
	NendGatewayBannerForwarder(MyAdGateway gateway) {
		this.gateway = gateway;
	}

	@Override
	public final void onClick(NendAdView nendAdView) {
		// A click triggers both onClick and onPresentScreen, in this order.
		this.gateway.bannerListener.onClick();
		this.gateway.bannerListener.onPresentScreen();
	}

	@Override
	public final void onDismissScreen(NendAdView nendAdView) {
		this.gateway.bannerListener.onDismissScreen();
	}

	@Override
	public final void onFailedToReceiveAd(NendAdView nendAdView) {
		this.gateway.bannerListener.onFailedToReceiveAd();
	}

	@Override
	public final void onReceiveAd(NendAdView nendAdView) {
		// Reports the gateway's own nendAdView instead of the argument.
		this.gateway.bannerListener.onReceivedAd(this.gateway.nendAdView);
	}
}
