/*
 * Posts the plain app notification for showNotification on API 11 and above, run on a pooled
 * thread. It carries a badge number of 1, a cyan blinking LED, and a tap intent that opens
 * BootActivity in a new task with only the fromStatusBar extra.
 */
package jp.dranelio.jp_barcodereader.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.BootActivity;

final class TickerNotificationRunnable implements Runnable {
	private final String ticker;
	private final int number;
	private final String title;
	private final String text;

	/**
	 * 唯一のコンストラクタ
	 * @param ticker ティッカー表記用文字列
	 * @param title タイトル
	 * @param text テキスト
	 */
	TickerNotificationRunnable(String ticker, String title, String text) {
		super();
		this.ticker = ticker;
		// The count is fixed here at 1 whatever the ticker text, matching the number
		// showNotification formats into that ticker.
		this.number = 1;
		this.title = title;
		this.text = text;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void run() {
		NotificationManager mManager = (NotificationManager)MyApplication.getInstance().getSystemService( Context.NOTIFICATION_SERVICE );
		Notification.Builder builder = new Notification.Builder(MyApplication.getInstance());
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setTicker(ticker);
		builder.setWhen(System.currentTimeMillis() );
		builder.setLights(0xff00ffff, 300, 1000);
		builder.setNumber(number);

		Intent intent;
		PendingIntent pendingIntent;

		intent = new Intent( Intent.ACTION_VIEW );
		intent.putExtra("fromStatusBar", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		intent.setClass(MyApplication.getInstance(), BootActivity.class);
		// Request code 0 with no flags means a later call with an equal intent gets back the
		// existing PendingIntent unchanged; that is harmless here since this intent carries no
		// per-message extras.
		pendingIntent = PendingIntent.getActivity(MyApplication.getInstance(), 0, intent, 0);
		builder.setContentTitle(title);
		builder.setContentText(text);
		builder.setContentIntent(pendingIntent);
		Notification notification = builder.getNotification();
		notification.tickerView = null;
		notification.flags = Notification.FLAG_SHOW_LIGHTS;
		// Shares R.string.app_name as its id with the pre-11 path, so each new notification
		// replaces the previous one.
		mManager.notify(R.string.app_name, notification);
	}
}
