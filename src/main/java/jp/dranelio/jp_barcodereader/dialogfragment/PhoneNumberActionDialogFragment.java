/*
 * Shows a three-item menu titled with the phone number from the BaseAction under "phoneNumber",
 * and passes taps together with that number to PhoneNumberClickListener.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.model.icon.BaseAction;

public class PhoneNumberActionDialogFragment extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle args     = getArguments();
        // Requires a BaseAction with non-null params under "phoneNumber"; params.getData() serves
        // as both the title and the number handed on.
        BaseAction data = (BaseAction)args.getSerializable("phoneNumber");
        String tel      = data.getParams().getData();

        // Positions are fixed as 0 call, 1 SMS, 2 add contact; the listener gets only the number
        // and the tapped index, not these labels.
        CharSequence items[] = new CharSequence[]{MyApplication.getResourceString(R.string.phone_action_call),
                MyApplication.getResourceString(R.string.phone_action_sms),
                MyApplication.getResourceString(R.string.phone_action_add_contact)};

        Activity activity = this.getActivity();
        Context context = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Dialog);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(items, new PhoneNumberClickListener(this, tel));
        builder.setTitle(tel);
        return builder.create();
    }
}
