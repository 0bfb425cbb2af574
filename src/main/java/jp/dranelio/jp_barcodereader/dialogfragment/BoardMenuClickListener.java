/*
 * Handles clicks from a board menu dialog; onClick ignores both the dialog and the clicked index,
 * so a click runs no code here.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.content.DialogInterface;

final class BoardMenuClickListener implements DialogInterface.OnClickListener
														{
														final BoardMenuDialogFragment owner;
														BoardMenuClickListener(BoardMenuDialogFragment owner) {
														this.owner = owner;
														}
														@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
