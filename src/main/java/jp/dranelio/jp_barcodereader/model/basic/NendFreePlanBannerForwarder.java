/*
 * Forwards the banner events of a NendAdView to the bannerListener held by the owning
 * MyAdFreePlan.
 */
package jp.dranelio.jp_barcodereader.model.basic;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

final class NendFreePlanBannerForwarder implements NendAdListener {
	
	final MyAdFreePlan plan;
	
	NendFreePlanBannerForwarder(MyAdFreePlan plan) {
		this.plan = plan;
	}

	@Override
	public final void onClick(NendAdView nendAdView) {
		// One click is reported as onClick followed by onPresentScreen.
		this.plan.bannerListener.onClick();
		this.plan.bannerListener.onPresentScreen();
	}

	@Override
	public final void onDismissScreen(NendAdView nendAdView) {
		this.plan.bannerListener.onDismissScreen();
	}

	@Override
	public final void onFailedToReceiveAd(NendAdView nendAdView) {
		this.plan.bannerListener.onFailedToReceiveAd();
	}

	@Override
	public final void onReceiveAd(NendAdView nendAdView) {
		// The listener receives the owner's nendAdView field, not the view passed into this
		// callback.
		this.plan.bannerListener.onReceivedAd(this.plan.nendAdView);
	}
}
