/*
 * Shows a list dialog of the email addresses held in the BaseAction stored under "mail"; a tap
 * goes to EmailSelectClickListener with the same address array, so tapped position i refers to
 * email[i].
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

public class EmailSelectActionDialogFragment extends BaseDialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args     = getArguments();
        // Requires arguments holding a BaseAction with non-null params under "mail"; neither is
        // checked here.
        BaseAction data = (BaseAction)args.getSerializable("mail");
        String[] email  = data.getParams().getEmail();

        //選択ダイアログで表示する用の一覧
        CharSequence[] items = new CharSequence[email.length];

        // Copies element by element so the item order matches the array given to the listener.
        for(int i = 0; i < items.length; i++){
            items[i] = email[i];
        }

        Activity activity = this.getActivity();
        Context context = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Dialog);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(items, new EmailSelectClickListener(this, email));
        builder.setTitle(MyApplication.getResourceString(R.string.dialog_title_action_select));
        return builder.create();
    }
}
