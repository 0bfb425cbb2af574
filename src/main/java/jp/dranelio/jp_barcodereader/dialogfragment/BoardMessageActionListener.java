/*
 * Passes a board message to the owning fragment's report listener when any button or item of its
 * dialog is clicked, whatever the index.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.content.DialogInterface;

import jp.dranelio.jp_barcodereader.model.json.BoardMessage;

final class BoardMessageActionListener implements DialogInterface.OnClickListener
														{
														final BoardMenuDialogFragment owner;
														
														/**
														 * Fixed at construction, so every click reports this
														 * same message; nothing is reported while the
														 * fragment has no report listener.
														 */
														private final BoardMessage message;
														BoardMessageActionListener(BoardMenuDialogFragment owner, BoardMessage message) {
														this.owner = owner;
														this.message = message;
														}
														@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (owner.reportListener != null) {
			owner.reportListener.onReport(message);
		}
	}
}
