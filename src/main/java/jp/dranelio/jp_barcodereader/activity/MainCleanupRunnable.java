/*
 * Shutdown steps for the main screen: clears the WebView cache, unbinds billing, stops the message
 * queue, releases resources and resets the application's connected flag. With no resume delay, it
 * restarts the application only when local storage is unavailable. Otherwise it schedules an
 * IdleCheckListener after MainActivity.resumeDelayMillis.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.webkit.WebView;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.billing.BillingManager;
import jp.dranelio.jp_barcodereader.model.basic.HyperThread;
import jp.dranelio.jp_barcodereader.util.LocalStorageV4;

final class MainCleanupRunnable implements Runnable {
	
	final MainActivity activity;

	MainCleanupRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// WebViewのキャッシュをクリア
		try {
			// A throwaway WebView is enough, because clearCache(true) clears the cache shared by
			// all of the application's WebViews. Failures are ignored.
			WebView webView = new WebView(activity.getApplicationContext());
			webView.clearCache(true);
			Thread.sleep(10);
		} catch (Throwable t) {
			// 何もしない
		}
		// 課金を解放
		BillingManager bm = BillingManager.getInstance();
		bm.unbind(activity);
		
		activity.stopMessagesQueue();
		activity.releaseResources();

		// 接続フラグを戻す
		MyApplication.getInstance().connected = false;

		if (MainActivity.resumeDelayMillis == 0) {
			if (!LocalStorageV4.isEnabled()) {
				// ローカルストレージが利用不可能な環境のみ再起動
				MyApplication.restartApp();
			}
		} else {
			// 指定時間後に後続処理を行う
			HyperThread.getInstance().sendMessageDelay(new IdleCheckListener(this), null, MainActivity.resumeDelayMillis);
		}
	}
}
