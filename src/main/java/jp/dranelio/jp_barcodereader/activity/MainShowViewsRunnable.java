/*
 * Makes the side container and bottom bar visible again; MainSoftKeyListener posts it after the
 * soft keyboard is hidden.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.view.View;

/**
 * 
 * ソフトキーボードが非表示となった場合のViews
 * 
 */
final class MainShowViewsRunnable implements Runnable {

	final MainSoftKeyListener owner;

	MainShowViewsRunnable(MainSoftKeyListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.owner.sideContainer.setVisibility(View.VISIBLE);
		owner.owner.bottomBar.setVisibility(View.VISIBLE);
	}
}
