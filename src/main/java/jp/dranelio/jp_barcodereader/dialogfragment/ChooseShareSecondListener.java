/*
 * Reports the choice of one share option in a share menu dialog. Any click passes a fixed string
 * resource id, which serves as the option's key, and the icon captured at construction to the
 * fragment's share listener, if one is set.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.content.DialogInterface;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;

final class ChooseShareSecondListener implements DialogInterface.OnClickListener
														{
														final ChooseShareMenuDialogFragment owner;
														
														/**
														 * The icon being shared; the same object is passed
														 * on every click.
														 */
														private final BaseIconV4 icon;
														ChooseShareSecondListener(ChooseShareMenuDialogFragment owner, BaseIconV4 icon) {
														this.owner = owner;
														this.icon = icon;
														}
														@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (owner.shareListener != null) {
			owner.shareListener.onShareChosen(R.string.share_sina_weibo,
					icon);
		}
	}
}
