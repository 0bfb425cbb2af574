/*
 * Cancel handler that finishes the exit confirmation screen and, unlike the OK handler, sets no
 * result.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.view.View;

final class ExitConfirmCancelClickListener implements View.OnClickListener {

	final ExitConfirmActivity activity;

	ExitConfirmCancelClickListener(ExitConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
