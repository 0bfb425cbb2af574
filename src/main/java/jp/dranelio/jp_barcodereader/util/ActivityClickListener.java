/*
 * Dialog click listener that makes the activity it was built with clear its server info.
 * DialogUtils attaches it to the OK button of the server-info dialog.
 */
package jp.dranelio.jp_barcodereader.util;

import android.content.DialogInterface;

import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;

final class ActivityClickListener implements DialogInterface.OnClickListener {

	private final DialogInterface.OnClickListener delegate = null;

	private final BaseFragmentActivity activity;

	ActivityClickListener(BaseFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (delegate != null) {
			delegate.onClick(dialog, which);
		}
		// This runs for any button, because which is ignored.
		activity.clearServerInfo();
	}
}
