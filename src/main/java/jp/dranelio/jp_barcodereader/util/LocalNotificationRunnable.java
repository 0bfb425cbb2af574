/*
 * Posts a local notification for a message on a pooled thread, then hands an AlertRunnable to the
 * main looper so the sound and vibration follow. Each run takes a new value from
 * LocalStorageV4.nextNotifyCounter and uses it as both the notification id and the PendingIntent
 * request code, so distinct counter values give separate notifications and separate PendingIntents
 * carrying their own extras.
 */
package jp.dranelio.jp_barcodereader.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.BootActivity;

final class LocalNotificationRunnable implements Runnable {
	private final String ticker;
	private final String dranelioId;
	private final String type;
	private final String title;

	/**
	 * 唯一のコンストラクタ
	 * @param ticker ティッカー文言
	 * @param dranelioId DranelioID
	 * @param type アイコンタイプ
	 * @param title メッセージタイトル
	 */
	LocalNotificationRunnable(String ticker, String dranelioId, String type, String title) {
		super();
		this.ticker = ticker;
		this.dranelioId = dranelioId;
		this.type = type;
		this.title = title;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void run() {
		// Bound to the main looper explicitly, since this runs on a pooled thread that may have no
		// looper of its own.
		Handler handler = new Handler(Looper.getMainLooper());
		NotificationManager mManager = (NotificationManager)MyApplication.getInstance().getSystemService( Context.NOTIFICATION_SERVICE );
		Notification.Builder builder = new Notification.Builder(MyApplication.getInstance());
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setTicker(ticker);
		builder.setWhen(System.currentTimeMillis() );
		builder.setLights(0xff00ffff, 300, 1000);

		int notifyId;
		notifyId = LocalStorageV4.nextNotifyCounter();

		Intent intent;
		PendingIntent pendingIntent;

		intent = new Intent( Intent.ACTION_VIEW );
		intent.putExtra("fromStatusBar", true);
		intent.putExtra("fromLocalNotify", true);
		intent.putExtra("dranelioId", dranelioId);
		intent.putExtra("type", type);
		intent.putExtra("nid", notifyId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		intent.setClass(MyApplication.getInstance(), BootActivity.class);
		pendingIntent = PendingIntent.getActivity(MyApplication.getInstance(), notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Title and text come from the constructor's title and ticker; postLocalNotification
		// passes the message body as title and the subject as ticker.
		builder.setContentTitle(title);
		builder.setContentText(ticker);
		builder.setContentIntent(pendingIntent);
		DebugLog.printDebug("通知ID: " + notifyId);
		Notification notification = builder.getNotification();
		notification.tickerView = null;
		notification.flags = Notification.FLAG_SHOW_LIGHTS;
		mManager.notify(notifyId, notification);
		// Posted only after notify has been called, so the alert runs on the main thread following
		// the notification.
		handler.post(new AlertRunnable());
	}
}
