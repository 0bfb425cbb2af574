/*
 * Builds an explicit Intent that targets TimerReceiver for the given context.
 */
package jp.dranelio.jp_barcodereader;

import android.content.Context;
import android.content.Intent;

public class ReceiverProxy {

	public static Intent createTimerIntent(Context context) {
		return new Intent(context, TimerReceiver.class);
	}

}
