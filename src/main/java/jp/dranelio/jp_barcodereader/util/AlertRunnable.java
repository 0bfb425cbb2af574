/*
 * Plays a notification sound and then a 300 ms vibration, each only when its notification setting
 * is on, reading the settings anew on every run.
 */
package jp.dranelio.jp_barcodereader.util;

import android.content.Context;
import android.os.Vibrator;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;

final class AlertRunnable implements Runnable {

	/**
	 * 使用者設定に従ってバイブレーションもしくわサウンド通知します。
	 */
	@Override
	public final void run() {
		if(SettingsV4.getInstance().getNotification().isSoundPlay()) {
			try {
				SoundPlayer.playAsset("notify.wav");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Each step has its own catch, so a failure in one still lets the other run.
		try {
			if(SettingsV4.getInstance().getNotification().isVibration()) {
				Vibrator vibrator = (Vibrator)MyApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(300);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
