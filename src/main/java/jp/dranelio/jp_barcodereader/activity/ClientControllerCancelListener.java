/*
 * When a dialog is cancelled, this calls cancelAll(true) on the activity's connect controller. If
 * peekConnectController returns null, nothing happens.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.content.DialogInterface;

import jp.dranelio.jp_barcodereader.connect.ConnectClientController;

final class ClientControllerCancelListener implements DialogInterface.OnCancelListener {
    final BaseFragmentActivity activity;

    ClientControllerCancelListener(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialog) {
        ConnectClientController controller = this.activity.peekConnectController();
        if (controller != null) {
            controller.cancelAll(true);
        }
    }
}
