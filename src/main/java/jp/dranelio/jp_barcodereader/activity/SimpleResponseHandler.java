/*
 * Error callback for a request started from TOSActivity. It closes the boot loading dialog when no
 * request is pending and the dialog is showing, then runs onDone on the UI thread. Only
 * onResponseError is overridden here, so every other response keeps IConnectSimpleResponse's own
 * behaviour.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.app.Activity;

import jp.dranelio.jp_barcodereader.connect.ConnectClient;
import jp.dranelio.jp_barcodereader.connect.IConnectSimpleResponse;

final class SimpleResponseHandler extends IConnectSimpleResponse {
    final TOSActivity activity;
    private final Activity activity2;
    private final Runnable onDone;

    SimpleResponseHandler(TOSActivity tosActivity, Activity activity, Runnable runnable) {
        this.activity = tosActivity;
        this.activity2 = activity;
        this.onDone = runnable;
    }

    @Override
    public final void onResponseError(ConnectClient client, Throwable e) {
        // Dismisses only when no request is pending and the dialog is showing.
        if (this.activity.getConnectController().pendingCount() == 0 && this.activity.bootLoadingDialog.isShowing()) {
            try {
                this.activity.bootLoadingDialog.dismiss();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // onDone runs whether or not the dialog was closed.
        this.activity2.runOnUiThread(this.onDone);
    }
}
