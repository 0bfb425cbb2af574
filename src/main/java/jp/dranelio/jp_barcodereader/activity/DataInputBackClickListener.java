/*
 * Routes the data input screen's back control to the activity's onBackPressed, so it matches the
 * system back key.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.view.View;

final class DataInputBackClickListener implements View.OnClickListener {

	final DataInputActivity activity;

	DataInputBackClickListener(DataInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.onBackPressed();
	}
}
