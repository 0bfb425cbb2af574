/*
 * Posted by ProgressDialogListener when a connection fails. It dismisses the given dialog, skips a
 * null one, and prints any exception that dismiss throws.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.ProgressDialog;

final class ProgressDialogDismisser implements Runnable{
    private final ProgressDialog dialog;
    final ProgressDialogListener parent;

    ProgressDialogDismisser(ProgressDialogListener cls, ProgressDialog dialog){
        parent = cls;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if(dialog != null) {
            try{
                dialog.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
