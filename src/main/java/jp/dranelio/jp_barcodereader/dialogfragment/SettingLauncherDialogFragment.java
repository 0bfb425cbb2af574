/*
 * Shows a two-entry menu titled for the setting launcher, with add at position 0 and summary at
 * position 1; taps are handled by a SettingLauncherListener bound to this fragment.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;

public class SettingLauncherDialogFragment extends BaseDialogFragment {

    /**
     * Stored by setClickListener; onCreateDialog hands SettingLauncherListener to the builder, not
     * this field.
     */
    DialogInterface.OnClickListener clickListener;

    public final void setClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //選択ダイアログで表示する用の一覧
        ArrayList<CharSequence> containers = new ArrayList<CharSequence>();

        containers.add(MyApplication.getResourceString(R.string.dialog_add));
        containers.add(MyApplication.getResourceString(R.string.dialog_summary));

        //ダイアログに表示する項目
        CharSequence[] items = containers.toArray(new CharSequence[containers.size()]);

        Activity activity = this.getActivity();
        // The builder takes its styling from this Holo dialog theme wrapper.
        Context context = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Dialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(items, new SettingLauncherListener(this));
        builder.setTitle(R.string.dialog_title_setting_launcher);
        return builder.create();
    }
}
