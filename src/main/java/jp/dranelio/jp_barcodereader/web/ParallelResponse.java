/*
 * Handles the reply to one of several requests issued by a PurchaseLoopListener, identified by its
 * index into items. Each success is recorded in the owner's shared connectResults list, one
 * Boolean per item. onSuccess runs only once every slot up to items.size() is true; otherwise the
 * owner's loop is continued on the UI thread. A transport error re-shows or updates the dialog,
 * and a reply whose isSuccess is false ends with an error toast and onFailure.
 */
package jp.dranelio.jp_barcodereader.web;

import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.connect.ConnectClient;
import jp.dranelio.jp_barcodereader.connect.IConnectSimpleResponse;
import jp.dranelio.jp_barcodereader.dialogfragment.ModalDialogFragment;
import jp.dranelio.jp_barcodereader.model.json.response.BaseResponse;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class ParallelResponse extends IConnectSimpleResponse {
    final PurchaseLoopListener owner;
    private final int index;
    private final BaseFragmentActivity activity;
    private final ArrayList items;
    private final Runnable onSuccess;
    private final ModalDialogFragment dialog;
    private final WebViewStatus status;
    private final Runnable onFailure;

    ParallelResponse(PurchaseLoopListener owner, int index, BaseFragmentActivity activity, ArrayList items, Runnable onSuccess, ModalDialogFragment dialog, WebViewStatus status, Runnable onFailure) {
        super();
        this.owner = owner;
        this.index = index;
        this.activity = activity;
        this.items = items;
        this.onSuccess = onSuccess;
        this.dialog = dialog;
        this.status = status;
        this.onFailure = onFailure;
    }

    @Override
    public final void onResponseError(ConnectClient connectClient, Throwable throwable) {
        DebugLog.printDebug((new StringBuilder(">>response: ")).append(index).toString());
        if(throwable != null) {
            // A non-null throwable means the request itself failed, so no body is parsed.
            activity.runOnUiThread(new DialogUpdateTask(this, dialog, status));
        } else {
            BaseResponse baseresponse = connectClient.parseJson(BaseResponse.class);
            DebugLog.printDebug(connectClient.getResponseText());
            if(baseresponse.isSuccess()) {
                // connectResults must already hold at least index+1 entries, because set does not
                // grow a list and throws IndexOutOfBoundsException otherwise.
                owner.connectResults.set(index, Boolean.valueOf(true));
                // find the first item that has not succeeded yet
                int i = 0;
                // Scans for the first slot that is still false. For example, with three items and
                // results [true, false, true] it stops at i = 1, so the loop continues instead of
                // finishing.
                do {
                    if(i >= items.size() || !owner.connectResults.get(i).booleanValue()) {
                        break;
                    }
                    i++;
                } while(true);
                if(i == items.size()) {
                    DebugLog.printDebug(">>ok");
                    // onSuccess is invoked directly on the thread that delivered this callback,
                    // unlike the other branches, which post to the UI thread.
                    onSuccess.run();
                } else {
                    DebugLog.printDebug(">>continue");
                    activity.runOnUiThread(new PurchaseLoopContinueTask(owner));
                }
            } else {
                DebugLog.printDebug(">>ng");
                activity.runOnUiThread(new ErrorToastTask(this, activity, dialog, onFailure));
            }
        }
    }
}
