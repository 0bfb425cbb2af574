/*
 * Completion callback that, once the close flow reports it is done, marks the owning activity's
 * result as OK and then finishes it.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.app.Activity;

import jp.dranelio.jp_barcodereader.util.DebugLog;

final class AppCMCloseListener implements com.norbelor.appcm.CompletionListener {

	final BaseAppCMActivity activity;

	AppCMCloseListener(BaseAppCMActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onComplete() {
		DebugLog.printDebug("Application onClose");
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
