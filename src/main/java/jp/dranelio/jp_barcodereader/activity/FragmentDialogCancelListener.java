/*
 * On dialog cancel, cancels the activity's resourceConnect request if one is set. With no request
 * set, cancelling the dialog does nothing more here.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.content.DialogInterface;

final class FragmentDialogCancelListener implements DialogInterface.OnCancelListener {
    final BaseFragmentActivity activity;

    FragmentDialogCancelListener(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialog) {
        if (this.activity.resourceConnect != null) {
            this.activity.resourceConnect.cancel();
        }
    }
}
