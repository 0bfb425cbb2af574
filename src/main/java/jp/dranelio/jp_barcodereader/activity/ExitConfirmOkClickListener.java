/*
 * OK handler that returns RESULT_OK to the caller and finishes the exit confirmation screen. The
 * result is set before finish() so that it is delivered.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.app.Activity;
import android.view.View;

final class ExitConfirmOkClickListener implements View.OnClickListener {

	final ExitConfirmActivity activity;

	ExitConfirmOkClickListener(ExitConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
