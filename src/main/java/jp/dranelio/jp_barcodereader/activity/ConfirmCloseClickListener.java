/*
 * Click handler that finishes the confirm screen and sets no result itself.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.view.View;

final class ConfirmCloseClickListener implements View.OnClickListener {

	final ConfirmActivity activity;

	ConfirmCloseClickListener(ConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
