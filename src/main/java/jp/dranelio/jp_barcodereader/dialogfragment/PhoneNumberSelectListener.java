/*
 * Turns a choice in a phone number list dialog into a "Tel" action that carries the chosen number,
 * and runs it through ActionUtil against the hosting activity.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.content.DialogInterface;

import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.model.icon.Action;
import jp.dranelio.jp_barcodereader.model.icon.Params;
import jp.dranelio.jp_barcodereader.util.ActionUtil;

final class PhoneNumberSelectListener implements DialogInterface.OnClickListener
														{
														final PhoneNumberSelectActionDialogFragment owner;
														
														/**
														 * Indexed by the clicked position, so it must match
														 * the list items in order and length; e.g. clicking
														 * the second item runs the action with
														 * phoneNumbers[1].
														 */
														private final String[] phoneNumbers;
														PhoneNumberSelectListener(PhoneNumberSelectActionDialogFragment owner, String[] phoneNumbers) {
														this.owner = owner;
														this.phoneNumbers = phoneNumbers;
														}
														@Override
	public final void onClick(DialogInterface dialog, int which) {
		Action action = new Action();
		Params params = new Params();
		action.setType("Tel");
		params.setData(phoneNumbers[which]);
		action.setParams(params);
		// The cast requires the fragment to be hosted by a BaseFragmentActivity.
		ActionUtil.executeAction((BaseFragmentActivity) owner
				.getActivity(), action);
	}
}
