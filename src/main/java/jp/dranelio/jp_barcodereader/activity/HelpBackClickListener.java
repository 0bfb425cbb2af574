/*
 * Sends the help screen's back control through the activity's onBackPressed.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.view.View;

final class HelpBackClickListener implements View.OnClickListener {

	final HelpActivity activity;

	HelpBackClickListener(HelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.onBackPressed();
	}
}
