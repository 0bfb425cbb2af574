/*
 * Base broadcast receiver whose onReceive does nothing; subclasses override it to handle their own
 * intents.
 */
package jp.dranelio.jp_barcodereader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * インテントレシーバー
 *
 */
public class BaseReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
