/*
 * Handles a received broadcast by committing the shared NotificationScheduler's parameters when it
 * holds any, and otherwise only writes a log line and a timestamped log entry saying there is
 * nothing to schedule. The hasParams check comes first, so commit is never called on an empty
 * scheduler.
 */
package jp.dranelio.jp_barcodereader.receiver;

import android.content.Context;
import android.content.Intent;

import jp.dranelio.jp_barcodereader.notify.NotificationScheduler;
import jp.dranelio.jp_barcodereader.util.DebugLog;

/**
 * インテントレシーバー
 * 端末起動時の処理を実装する。
 */
public class DeviceBootReceiver extends BaseReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (NotificationScheduler.getInstance().hasParams()) {
			// The same commit(false) call is made after an app update in DranelioUpdateReceiver.
			NotificationScheduler.getInstance().commit(false);
		}else{
			DebugLog.logError("=>notify event is empty. alerm is success exit.");
			DebugLog.logWithTimestamp("=>notify event is empty. alerm is success exit.");
		}
	}
}
