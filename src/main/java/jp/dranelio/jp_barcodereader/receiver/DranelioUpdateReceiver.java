/*
 * Handles the broadcast for this app's own package being replaced. Every received intent is logged
 * first, whatever its action. Only ACTION_MY_PACKAGE_REPLACED then commits the shared
 * NotificationScheduler's parameters if any exist, and otherwise logs that none are present.
 */
package jp.dranelio.jp_barcodereader.receiver;

import android.content.Context;
import android.content.Intent;

import jp.dranelio.jp_barcodereader.notify.NotificationScheduler;
import jp.dranelio.jp_barcodereader.util.DebugLog;

public class DranelioUpdateReceiver extends BaseReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		DebugLog.logWithTimestamp("ScanApp がアップデートされました。");
		DebugLog.logError("ScanApp がアップデートされました。");
		// Any other action that reaches this receiver stops after the two log calls above.
		if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
			if (NotificationScheduler.getInstance().hasParams()) {
				NotificationScheduler.getInstance().commit(false);
			}else{
				DebugLog.logError("=>notify event is empty. alerm is success exit.");
				DebugLog.logWithTimestamp("=>notify event is empty. alerm is success exit.");
			}
		}
	}

}
