/*
 * Dialog button listener that restarts the app through MyApplication.restartApp, whichever button
 * it is attached to.
 */
package jp.dranelio.jp_barcodereader.util;

import android.content.DialogInterface;

import jp.dranelio.jp_barcodereader.MyApplication;

final class ExitClickListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		MyApplication.restartApp();
	}
}
