/*
 * Entry points that turn app messages into status-bar notifications. showNotification builds the
 * notification inline below API level 11 and otherwise hands a TickerNotificationRunnable to the
 * thread pool; postLocalNotification and showGcmNotification always go through the pool with
 * LocalNotificationRunnable and LargeIconNotificationRunnable. Of these paths only the local one
 * also triggers the sound and vibration alert, which createAlertRunnable exposes for other
 * callers.
 */
package jp.dranelio.jp_barcodereader.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import jp.dranelio.jp_barcodereader.GCMMessage;
import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.BootActivity;
import jp.dranelio.jp_barcodereader.model.basic.ThreadPoolManager;

public final class NotificationHelper {
	/**
	 * 使用者設定に従ってバイブレーションもしくわサウンド通知します。
	 */
	public static Runnable createAlertRunnable() {
		return new AlertRunnable();
	}

	/**
	 * MessageTickerデータを通知バーに表示要求します
	 * @param msgText メッセージ内容
	 */
	public static void showNotification(String msgText) {
		String message = MyApplication.getResourceString(R.string.notification_message);
		// The count is fixed at 1; it is formatted into the notification_message string to make
		// the ticker and becomes the notification number.
		int notifyMessage = 1;
		String ticker = String.format(message, notifyMessage);
		String title = MyApplication.getResourceString(R.string.app_name);
		// Notification.Builder exists only from API 11, so older devices fill the Notification
		// fields directly and use setLatestEventInfo.
		if(Build.VERSION.SDK_INT < 11) {
			NotificationManager mManager = (NotificationManager)MyApplication.getInstance().getSystemService( Context.NOTIFICATION_SERVICE );
			Notification notification = new Notification( R.drawable.ic_launcher, ticker, System.currentTimeMillis() );
			notification.flags = Notification.FLAG_SHOW_LIGHTS;
			notification.ledARGB = 0xff00ffff;
			notification.ledOnMS = 300; //Set led blink
			notification.ledOffMS = 1000; //Set led blink
			notification.number = notifyMessage;

			Intent intent;
			PendingIntent pendingIntent;

			intent = new Intent( Intent.ACTION_VIEW );
			intent.putExtra("fromStatusBar", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			intent.setClass(MyApplication.getInstance(), BootActivity.class);
			pendingIntent = PendingIntent.getActivity(MyApplication.getInstance(), 0, intent, 0);
			notification.setLatestEventInfo(MyApplication.getInstance(), title,msgText, pendingIntent);
			// R.string.app_name serves as the notification id, the same one
			// TickerNotificationRunnable uses, so either path replaces the previous notification
			// posted under it.
			mManager.notify(R.string.app_name, notification);
		} else {
			ThreadPoolManager.getInstance().allocateChain(new TickerNotificationRunnable(ticker, title, msgText)).start();
		}
	}

	/**
	 * MessageTickerデータを通知バーに、ローカル通知として表示要求します
	 * @param deDranelioId DeDranelioID
	 * @param subject メッセージタイトル
	 * @param textBody メッセージ内容
	 * @param type アイコンタイプ
	 */
	public static void postLocalNotification(final String deDranelioId, final String subject, final String textBody, final String type) {
		// Arguments are reordered for the runnable: subject becomes its ticker and textBody its
		// title.
		ThreadPoolManager.getInstance().allocateChain(new LocalNotificationRunnable(subject, deDranelioId, type, textBody)).start();
	}

	/**
	 * GCMのメッセージデータを通知バーに大きいアイコン付きで表示要求します
	 * @param payload ペイロード
	 * @param icon ラージアイコン
	 */
	public static void showGcmNotification(GCMMessage payload, Bitmap icon) {
		String rawMessage = payload.messageText;
		ThreadPoolManager.getInstance().allocateChain(new LargeIconNotificationRunnable(icon,rawMessage, payload)).start();
	}
}
