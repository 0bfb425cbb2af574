/*
 * Shows a dialog built from the "title" and "message" arguments, with one OK button whose clicks
 * go to a SimpleDialogListener for this fragment.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import jp.dranelio.jp_barcodereader.R;

public class SimpleDialogFragment extends BaseDialogFragment {

    DialogInterface.OnClickListener clickListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set; getString on an absent key yields null, which is handled below.
        Bundle args  = getArguments();

        String title = args.getString("title");
        String message = args.getString("message");

        Activity activity = this.getActivity();
        Context context = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Dialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Null or empty strings are skipped, so a missing title leaves the dialog untitled and a
        // missing message leaves only the button.
        if(title != null && title.length() > 0){
            builder.setTitle(title);
        }

        if(message != null && message.length() > 0){
            builder.setMessage(message);
        }

        builder.setPositiveButton(R.string.dialog_ok, new SimpleDialogListener(this));
        return builder.create();
    }
}
