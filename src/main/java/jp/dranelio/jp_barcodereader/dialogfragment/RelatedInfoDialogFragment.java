/*
 * Offers a single "open URL" entry for the url argument through RelatedInfoLinkListener; when the
 * "isFinish" argument is true, the host activity is finished as the dialog is dismissed.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;

public class RelatedInfoDialogFragment extends BaseDialogFragment {
    /**
     * Read from the arguments in onCreateDialog and used in onDismiss; getBoolean yields false
     * when the key is absent.
     */
    protected boolean finishOnDismiss;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args  = getArguments();
        String url   = args.getString("url");
        finishOnDismiss = args.getBoolean("isFinish");

        CharSequence items[] = new CharSequence[] {
            MyApplication.getResourceString(R.string.dialog_url_open)
        };

        Activity activity = this.getActivity();
        Context context = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Dialog);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dialog_title_related_info);
        builder.setItems(items, new RelatedInfoLinkListener(this, url));
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Any exception here, such as a null activity after detaching, is printed rather than
        // thrown out of onDismiss; super.onDismiss has already run by then.
        try {
            if(finishOnDismiss){
                // ダイアログを閉じたら親Activityも終了
                Activity activity = this.getActivity();
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
