/*
 * Dialog cancel handler that cancels every outstanding connection request of the hosting activity
 * when the dialog is cancelled.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;
import android.content.DialogInterface;

import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.connect.ConnectClientController;

final class ConnectCancelListener implements DialogInterface.OnCancelListener {

    final BaseFragment fragment;

    ConnectCancelListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // A detached fragment has no activity, so nothing is cancelled then; a failed cast or a
        // cancel error is caught and ignored.
        Activity activity = fragment.getActivity();
        if (activity != null) {
            try {
                ConnectClientController controller = ((BaseFragmentActivity) activity).peekConnectController();
                // The controller can be null, in which case there is nothing to cancel.
                if (controller != null) {
                    controller.cancelAll(true);
                }
            } catch (Exception ignored) {
            }
        }
    }
}
