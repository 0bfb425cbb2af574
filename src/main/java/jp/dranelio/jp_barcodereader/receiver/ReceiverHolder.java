/*
 * Mutable holder for one BroadcastReceiver reference, read and written through its public field.
 */
package jp.dranelio.jp_barcodereader.receiver;

import android.content.BroadcastReceiver;

public final class ReceiverHolder {
	public BroadcastReceiver receiver;
	public ReceiverHolder(){
	}
}
