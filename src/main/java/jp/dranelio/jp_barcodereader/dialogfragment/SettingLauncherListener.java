/*
 * Forwards every click of a setting launcher dialog, dialog and index unchanged, to the click
 * listener stored on the fragment; with no listener the click is ignored.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.content.DialogInterface;

final class SettingLauncherListener implements DialogInterface.OnClickListener
														{
														final SettingLauncherDialogFragment owner;
														SettingLauncherListener(SettingLauncherDialogFragment owner) {
														this.owner = owner;
														}
														@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (owner.clickListener != null) {
			owner.clickListener.onClick(dialog, which);
		}
	}
}
