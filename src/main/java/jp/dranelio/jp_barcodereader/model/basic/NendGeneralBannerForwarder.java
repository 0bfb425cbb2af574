/*
 * Bridges NendAdView events to the bannerListener of the owning MyAdGeneral, and also writes a
 * debug log line when an ad is received.
 */
package jp.dranelio.jp_barcodereader.model.basic;

import jp.dranelio.jp_barcodereader.util.DebugLog;
import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

final class NendGeneralBannerForwarder implements NendAdListener {
	
	final MyAdGeneral general;

	NendGeneralBannerForwarder(MyAdGeneral general) {
		this.general = general;
	}

	@Override
	public final void onClick(NendAdView nendAdView) {
		// Clicks produce two listener calls: onClick first, then onPresentScreen.
		general.bannerListener.onClick();
		general.bannerListener.onPresentScreen();
	}

	@Override
	public final void onDismissScreen(NendAdView nendAdView) {
		general.bannerListener.onDismissScreen();
	}

	@Override
	public final void onFailedToReceiveAd(NendAdView nendAdView) {
		general.bannerListener.onFailedToReceiveAd();
	}

	@Override
	public final void onReceiveAd(NendAdView nendAdView) {
		DebugLog.printDebug("onReceiveAd: ");
		// The listener gets general.nendAdView, the owner's stored view, not the callback's
		// argument.
		general.bannerListener.onReceivedAd(general.nendAdView);
	}
}
