/*
 * Relays each NendAdView event to the bannerListener of the owning MyAdExitConfirm, turning the
 * Nend callbacks into calls on that listener.
 */
package jp.dranelio.jp_barcodereader.model.basic;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

final class NendExitConfirmBannerForwarder implements NendAdListener {
	
	final MyAdExitConfirm confirm;
	
	NendExitConfirmBannerForwarder(MyAdExitConfirm confirm) {
		this.confirm = confirm;
	}

	@Override
	public final void onClick(NendAdView nendAdView) {
		// A click becomes two events, onClick and then onPresentScreen, in that order.
		this.confirm.bannerListener.onClick();
		this.confirm.bannerListener.onPresentScreen();
	}

	@Override
	public final void onDismissScreen(NendAdView nendAdView) {
		this.confirm.bannerListener.onDismissScreen();
	}

	@Override
	public final void onFailedToReceiveAd(NendAdView nendAdView) {
		this.confirm.bannerListener.onFailedToReceiveAd();
	}

	@Override
	public final void onReceiveAd(NendAdView nendAdView) {
		// Passes the owner's stored nendAdView rather than the callback argument.
		this.confirm.bannerListener.onReceivedAd(this.confirm.nendAdView);
	}
}
