/*
 * On each alarm broadcast, it walks every scheduled parameter set from NotificationScheduler. For
 * each enabled entry whose time has come, it posts a local notification and destroys that entry.
 * Finally it has the scheduler commit, passing whether anything fired.
 */
package jp.dranelio.jp_barcodereader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.dranelio.jp_barcodereader.notify.LocalNotifications;
import jp.dranelio.jp_barcodereader.notify.LocalNotificationsParam;
import jp.dranelio.jp_barcodereader.notify.NotificationScheduler;
import jp.dranelio.jp_barcodereader.receiver.ReceiverHolder;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.util.NotificationHelper;

public class TimerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ReceiverHolder holder = new ReceiverHolder();
		holder.receiver = this;
		DebugLog.logWithTimestamp(">>alerm event");

		boolean scheduleRequired = false;
		for (LocalNotificationsParam param : NotificationScheduler.getInstance().getParams()) {
			for (int i = 0; i < param.getNotifyCount(); i++) {
				if (param.isEnable(i) == false) {
					continue;
				}

				boolean run = param.isNotifyTime(i);
				DebugLog.logWithTimestamp(String.format("%d のイベントは成り立ちますか; %s", i, run));

				if (run == false) {
					continue;
				}

				//通知登録のキャンセル
				LocalNotifications entry = param.getLocalNotifications(i);
				// The entry is fetched just before destroy(i), so its message is still available
				// for the notification posted next.
				param.destroy(i);
				//通知に登録
				NotificationHelper.postLocalNotification(param.dranelioId,
						entry.getMessage(),
						param.caption,
						param.type);
				// True once at least one notification fired in this broadcast; it is passed on to
				// commit.
				scheduleRequired = true;
			}
		}

		//以降に再び通知登録を行う
		NotificationScheduler.getInstance().commit(scheduleRequired);
	}
}
