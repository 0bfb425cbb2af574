/*
 * Turns the choice made in an email address list into a "Mail" action that carries only the chosen
 * address. The action is then run through ActionUtil.executeAction on the hosting activity.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.content.DialogInterface;

import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.model.icon.Action;
import jp.dranelio.jp_barcodereader.model.icon.Params;
import jp.dranelio.jp_barcodereader.util.ActionUtil;

final class EmailSelectClickListener implements DialogInterface.OnClickListener {
	
	final EmailSelectActionDialogFragment fragment;
	
	private final String[] addresses;
	
	EmailSelectClickListener (final EmailSelectActionDialogFragment fragment,
			final String[] addresses) {
		this.fragment  = fragment;
		this.addresses = addresses;
	}
	
	@Override
	public final void onClick (final DialogInterface dialog, final int which) {
    	
    	// メールアプリ起動		
		Action action = new Action();
		Params params = new Params();
		action.setType("Mail");
		// 選択されたもののみ
		params.setAddress(addresses[which]);
		action.setParams(params);
		
		// The cast requires the fragment's activity to be a BaseFragmentActivity.
		ActionUtil.executeAction((BaseFragmentActivity)fragment.getActivity(), action);
	}
				
}
