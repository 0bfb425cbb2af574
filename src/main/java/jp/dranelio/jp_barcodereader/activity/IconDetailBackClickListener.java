/*
 * Routes the detail screen's back control to onBackPressed, so it follows the same path as the
 * system back key.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.view.View;

/**
 * 
 * デコード結果詳細画面で戻る
 * 
 */
final class IconDetailBackClickListener implements View.OnClickListener {

	final IconDetailNewDecodeResultActivity activity;

	IconDetailBackClickListener(IconDetailNewDecodeResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.onBackPressed();
	}
}
