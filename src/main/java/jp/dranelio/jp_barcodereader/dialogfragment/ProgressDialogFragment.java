/*
 * Creates a progress dialog through DialogUtils from the string resource id under "messageId", and
 * returns null when the fragment has no activity.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import jp.dranelio.jp_barcodereader.util.DialogUtils;

public class ProgressDialogFragment extends BaseDialogFragment{
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // getInt yields 0 when the key is absent.
        final int messageId = args.getInt("messageId");

        final Activity activity = getActivity();
        if(activity == null) {
            return null;
        } else {
            return DialogUtils.createProgressDialog(activity, messageId);
        }
    }
}
