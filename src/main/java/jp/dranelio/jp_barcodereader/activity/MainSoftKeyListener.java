/*
 * Reacts to soft keyboard changes by posting hide or show runnables for the side container and
 * bottom bar on the UI handler, 200 ms later.
 */
package jp.dranelio.jp_barcodereader.activity;

import jp.dranelio.jp_barcodereader.ui.view.DetectableSoftKeyLayout;

/**
 * 
 * ソフトキーボード監視
 * 
 */
final class MainSoftKeyListener implements DetectableSoftKeyLayout.OnSoftKeyShownListener {

	final MainActivity owner;

	MainSoftKeyListener(MainActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onSoftKeyShown(boolean shown) {
		if (shown) {
			// Earlier posts are not cancelled. With rapid toggles, each one runs in turn and the
			// last one posted wins.
			owner.uiHandler.postDelayed(new MainHideViewsRunnable(this), 200);
		} else {
			owner.uiHandler.postDelayed(new MainShowViewsRunnable(this), 200);
		}
	}
}
