/*
 * Builds and posts a status-bar notification for a GCM message with a scaled large icon, to be run
 * on a pooled thread. The caller's bitmap is scaled to the platform's large-icon size, and both it
 * and the scaled copy are recycled once the notification is posted. A tap opens BootActivity with
 * the message's id and icon type, and the message badge becomes the notification number.
 */
package jp.dranelio.jp_barcodereader.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;

import jp.dranelio.jp_barcodereader.GCMMessage;
import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.BootActivity;

final class LargeIconNotificationRunnable implements Runnable {
	private final Bitmap largeIcon;
	private final String ticker;
	private final GCMMessage message;

	/**
	 * 唯一のコンストラクタ
	 * @param largeIcon ラージアイコン
	 * @param ticker ティッカーに表示するテキスト
	 * @param payload 元データ
	 */
	LargeIconNotificationRunnable(Bitmap largeIcon, String ticker, GCMMessage payload) {
		super();
		this.largeIcon = largeIcon;
		this.ticker = ticker;
		this.message = payload;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void run() {
		NotificationManager mManager = (NotificationManager)MyApplication.getInstance().getSystemService( Context.NOTIFICATION_SERVICE );
		Notification.Builder builder = new Notification.Builder(MyApplication.getInstance());
		builder.setSmallIcon(R.drawable.ic_launcher);
		Bitmap icon = null;
		if(largeIcon != null) {
			Resources resources = MyApplication.getInstance().getResources();
			// The dimensions come back as pixel floats for the device density and are truncated to
			// int.
			int iconHeight = (int) resources.getDimension(android.R.dimen.notification_large_icon_height);
			int iconWidth = (int) resources.getDimension(android.R.dimen.notification_large_icon_width);
			icon = BitmapUtils.scaleToSize(largeIcon,iconWidth, iconHeight);
			// リサイズした結果、もとのビットマップと同一のインスタンスだった場合は解放しない
			if(!largeIcon.equals(icon)) {
				if(!largeIcon.isRecycled()) {
					largeIcon.recycle();
				}
			}

			builder.setLargeIcon(icon);
		}
		builder.setTicker(ticker);
		builder.setWhen(System.currentTimeMillis() );
		// Cyan LED, 300 ms on and 1000 ms off; FLAG_SHOW_LIGHTS is set on the built notification
		// below.
		builder.setLights(0xff00ffff, 300, 1000);
		builder.setNumber(message.badge);

		Intent intent;
		PendingIntent pendingIntent;

		intent = new Intent( Intent.ACTION_VIEW );
		intent.putExtra("fromStatusBar", true);
		intent.putExtra("dranelioId", message.deDranelioId);
		intent.putExtra("type", message.iconType);
		// NEW_TASK together with MULTIPLE_TASK makes each tap start BootActivity in a new task
		// rather than bring an existing one forward.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		intent.setClass(MyApplication.getInstance(), BootActivity.class);
		// 10000 is both the request code and the notification ID. Each GCM notification replaces
		// the last, and FLAG_UPDATE_CURRENT puts the newest dranelioId and type into the shared
		// PendingIntent.
		int requestCode = 10000;
		pendingIntent = PendingIntent.getActivity(MyApplication.getInstance(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentTitle(message.caption);
		builder.setContentText(message.messageText);
		builder.setContentIntent(pendingIntent);
		Notification notification = builder.getNotification();
		notification.tickerView = null;
		// Assigning rather than OR-ing leaves FLAG_SHOW_LIGHTS as the only flag on the
		// notification.
		notification.flags = Notification.FLAG_SHOW_LIGHTS;
		mManager.notify(requestCode, notification);

		// Both bitmaps are recycled right after notify; the isRecycled checks keep a bitmap
		// already freed above, or shared between icon and largeIcon, from being recycled twice.
		if(icon != null && !icon.isRecycled()) {
			icon.recycle();
		}
		if(largeIcon != null && !largeIcon.isRecycled()) {
			largeIcon.recycle();;
		}
	}
}
