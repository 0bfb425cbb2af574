/*
 * Dispatches a tap in the function action dialog by the text of the tapped item, not its position.
 * The text is compared in turn with the copy, share and other resource strings and then with the
 * two labels supplied by the caller. The first match calls the corresponding static helper on
 * FunctionActionDialogFragment with the shared params.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.content.DialogInterface;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.model.icon.Params;

final class FunctionActionClickListener implements DialogInterface.OnClickListener {
	
	final FunctionActionDialogFragment fragment;
	
	private final CharSequence[] items;
	private final String         firstLabel;
	private final String         secondLabel;
	private final Params         params;

	FunctionActionClickListener (final FunctionActionDialogFragment fragment,
			final CharSequence[] items,
			final Params         params,
			final String         firstLabel,
			final String         secondLabel) {
		this.fragment    = fragment;
		this.items       = items;
		this.params      = params;
		this.firstLabel  = firstLabel;
		this.secondLabel = secondLabel;
	}
	
	@Override
	public final void onClick (final DialogInterface dialog, final int which) {
		// items must be the same array the dialog shows, because which indexes it. Text matching
		// none of the five branches does nothing. If a caller label equals one of the resource
		// strings, the earlier branch wins.
		String type = items[which].toString();
        if (type.equals(MyApplication.getResourceString(R.string.dialog_copy))) {
        	FunctionActionDialogFragment.copyToClipboard(fragment, params);
        }
        else if (type.equals(MyApplication.getResourceString(R.string.dialog_share))) {
        	FunctionActionDialogFragment.shareText(fragment, params);
        }
        else if (type.equals(MyApplication.getResourceString(R.string.dialog_other))) {
        	FunctionActionDialogFragment.showQRCode(fragment, params);
        }
        else if (type.equals(firstLabel)) {
        	FunctionActionDialogFragment.webSearch(fragment, params);
        }
        else if (type.equals(secondLabel)) {
        	FunctionActionDialogFragment.launchExternalApp(fragment, params);
        }
	}
				
}
