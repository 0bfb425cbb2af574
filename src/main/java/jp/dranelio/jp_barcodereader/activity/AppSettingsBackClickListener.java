/*
 * Click handler for the settings screen's back control that hands off to the activity's own
 * onBackPressed, so both paths behave alike.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.view.View;

final class AppSettingsBackClickListener implements View.OnClickListener {

	final AppSettingsActivity activity;

	AppSettingsBackClickListener(AppSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// 戻す
		activity.onBackPressed();
	}
}
