/*
 * Shows a list dialog of the phone numbers held in the BaseAction under "tel"; taps go to
 * PhoneNumberSelectListener with the same array, so tapped position i refers to tel[i].
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.model.icon.BaseAction;

public class PhoneNumberSelectActionDialogFragment extends BaseDialogFragment {
	
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args     = getArguments();
		// Requires a BaseAction with non-null params under "tel"; neither is checked here.
		BaseAction data = (BaseAction)args.getSerializable("tel");
		String[] tel    = data.getParams().getTel();

		//選択ダイアログで表示する用の一覧
        CharSequence[] items = new CharSequence[tel.length];
        
        // Copied one by one so the order matches the array given to the listener; an empty array
        // yields a titled dialog with no entries.
        for(int i = 0; i < items.length; i++){
            items[i] = tel[i];
        }

        Activity activity = this.getActivity();
        Context context = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Dialog);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(items, new PhoneNumberSelectListener(this, tel));
        builder.setTitle(MyApplication.getResourceString(R.string.dialog_title_action_select));
        return builder.create();
    }
}
