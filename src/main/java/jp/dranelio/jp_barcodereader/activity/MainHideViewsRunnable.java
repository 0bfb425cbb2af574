/*
 * Hides the main screen's side container and bottom bar; MainSoftKeyListener posts it when the
 * soft keyboard appears.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.view.View;

/**
 * 
 * ソフトキーボードが表示された場合のViews
 * 
 */
final class MainHideViewsRunnable implements Runnable {

	final MainSoftKeyListener owner;

	MainHideViewsRunnable(MainSoftKeyListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.owner.sideContainer.setVisibility(View.GONE);
		owner.owner.bottomBar.setVisibility(View.GONE);
	}
}
