/*
 * Posted by ProgressDialogListener when a connection completes. It shows the given progress
 * dialog, and does nothing when the dialog is null.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.ProgressDialog;

final class ProgressDialogShower implements Runnable {
    private final ProgressDialog dialog;
    final ProgressDialogListener parent;

    ProgressDialogShower(ProgressDialogListener cls, ProgressDialog dialog){
        parent =  cls;;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if(dialog != null)
            dialog.show();
    }
}
