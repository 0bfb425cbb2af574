/*
 * Dialog key listener that returns true for every key, so back and all other keys are consumed.
 */
package jp.dranelio.jp_barcodereader.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BlockBackKeyListener implements DialogInterface.OnKeyListener {

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		return true;
	}

}
