/*
 * Builds the product action menu from the BaseAction under "shop", or a no-data error dialog when
 * that action or its params are null. The menu lists product set and product web, plus the
 * configured product search title as a third entry when product search settings exist.
 * ShopActionListener receives the params to act on the tapped entry.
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
import jp.dranelio.jp_barcodereader.model.icon.Params;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;

public class ShopActionDialogFragment extends BaseDialogFragment {


    /**
     * Message-only error dialog; its OK button has no listener and simply closes it.
     */
    private AlertDialog createErrorDialog() {
        Activity activity = this.getActivity();
        Context context = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Dialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.alert_nodata);
        builder.setPositiveButton(R.string.dialog_ok, null);
        return builder.create();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args       = getArguments();
        BaseAction data   = (BaseAction)args.getSerializable("shop");
        AlertDialog ret = null;
        if(null == data){
            ret = createErrorDialog();
        } else {
            Params params = data.getParams();
            if(null == params){
                ret = createErrorDialog();
            } else {
                CharSequence items[];
                // Example: with product search configured the menu has three entries at positions
                // 0 to 2; without it there are two, so position 2 exists only when isSettings() is
                // true.
                if(SettingsV4.getInstance().getProductSearch().isSettings()){
                    // The third label is the settings title as stored, with no default fallback.
                    String strProductSearch = SettingsV4.getInstance().getProductSearch().getTitle();
                    items = new CharSequence[]{
                            MyApplication.getResourceString(R.string.dialog_product_set),
                            MyApplication.getResourceString(R.string.dialog_product_web),
                            strProductSearch,
                    };
                } else {
                    items = new CharSequence[]{
                            MyApplication.getResourceString(R.string.dialog_product_set),
                            MyApplication.getResourceString(R.string.dialog_product_web),
                    };
                }

                Activity activity = this.getActivity();
                Context context = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Dialog);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setItems(items, new ShopActionListener(this, params));
                builder.setTitle(R.string.dialog_title_product_select);
                ret = builder.create();
            }
        }
        // Every branch assigns ret, so a dialog is always returned.
        return ret;
    }
}
