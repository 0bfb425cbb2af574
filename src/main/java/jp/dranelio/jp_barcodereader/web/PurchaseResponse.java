/*
 * Handles the server reply for a purchase report on the thread delivering the callback, steering
 * the dialog by posting tasks to the UI thread. It reads and writes WebCommand's static
 * pendingCount and isBusy, which other requests also change. On a clean reply it dismisses the
 * dialog; if the body reports success it runs the LocalTask, re-showing the dialog if that throws,
 * and otherwise posts SendNgReplyTask with the message. Errors, and clean replies while busy with
 * pendingCount at most 1, bump the count and re-show the dialog.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;

import jp.dranelio.jp_barcodereader.connect.ConnectClient;
import jp.dranelio.jp_barcodereader.connect.IConnectSimpleResponse;
import jp.dranelio.jp_barcodereader.dialogfragment.ModalDialogFragment;
import jp.dranelio.jp_barcodereader.model.basic.LocalTask;
import jp.dranelio.jp_barcodereader.model.json.response.BaseResponse;

final class PurchaseResponse extends IConnectSimpleResponse {
    private final Activity activity;
    private final LocalTask task;
    private final ModalDialogFragment dialog;
    private final WebViewStatus status;
    private final ModalDialogFragment.ModalDialogListener listener;
    private final String message;

    PurchaseResponse(Activity activity1, LocalTask locatask, ModalDialogFragment modaldialogfragment, WebViewStatus webviewstatus, ModalDialogFragment.ModalDialogListener modaldialoglistener, String s) {
        super();
        activity = activity1;
        task = locatask;
        dialog = modaldialogfragment;
        status = webviewstatus;
        listener = modaldialoglistener;
        message = s;
    }

    @Override
    public final void onResponseError(ConnectClient connectclient, Throwable throwable) {
        if(throwable == null && (WebCommand.pendingCount > 1 || !WebCommand.isBusy)) {
            if(WebCommand.isBusy) {
                try {
                    // Each of these sleeps blocks the callback thread for 3 seconds while isBusy
                    // is set.
                    Thread.sleep(3000L);
                } catch(Exception exception) {
                    ;
                }
            }
            activity.runOnUiThread(new DismissDialogTask2(this, dialog));
            // The dismiss is posted before the body is parsed, so the dialog closes whether or not
            // the reply reports success.
            if(connectclient.parseJson(BaseResponse.class).isSuccess()) {
                activity.runOnUiThread(new EmptyTask(this));
                if(WebCommand.isBusy) {
                    try {
                        Thread.sleep(3000L);
                    } catch(Exception exception1) {
                        ;
                    }
                }
                try {
                    // task.run executes on this callback thread, not on the UI thread.
                    task.run();
                } catch(Exception exception2) {
                    activity.runOnUiThread(new DialogShowTask(this, dialog, listener, status));
                }
            } else {
                activity.runOnUiThread(new SendNgReplyTask(this, status, message));
            }
        } else {
            // The 1500 ms wait happens only when exactly one reply is pending and the command is
            // busy.
            if(WebCommand.pendingCount == 1 && WebCommand.isBusy) {
                try {
                    Thread.sleep(1500L);
                } catch(Exception exception3) {
                    ;
                }
            }
            // Incrementing and then taking modulo 10 keeps a non-negative count in 0..9; for
            // example, 9 becomes 10 and then 0.
            WebCommand.pendingCount = 1 + WebCommand.pendingCount;
            WebCommand.pendingCount = WebCommand.pendingCount % 10;
            activity.runOnUiThread(new DialogVisibleTask(this, dialog, status));
        }
    }
}
