/*
 * Dialog button listener that opens the system location source settings from the stored context;
 * the intent has no NEW_TASK flag, so the context must be able to start activities directly, such
 * as an Activity.
 */
package jp.dranelio.jp_barcodereader.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class LocationSettingsClickListener implements DialogInterface.OnClickListener {
	private final Context context;

	/**
	 * 唯一のコンストラクタ
	 * @param context 文脈
	 */
	LocationSettingsClickListener(Context context) {
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 位置情報設定画面を開く
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		context.startActivity(intent);
	}
}
