/*
 * Turns the outcome of the text upload into a dialog update posted to the handler.
 */
package jp.dranelio.jp_barcodereader.web;

import android.os.Handler;

import jp.dranelio.jp_barcodereader.connect.ConnectClient;
import jp.dranelio.jp_barcodereader.connect.IConnectSimpleResponse;
import jp.dranelio.jp_barcodereader.dialogfragment.UploadDialogFragment;

final class UploadResponseHandler extends IConnectSimpleResponse {
    private final Handler h;
    private final UploadDialogFragment d;
    private final WebViewStatus status;
    private final String call;

    UploadResponseHandler(Handler h, UploadDialogFragment d, String call, WebViewStatus status) {
        super();

        this.h = h;
        this.d = d;
        this.call = call;
        this.status = status;
    }

    @Override
    public void onResponseError(ConnectClient client, Throwable err) {
        // A null err is treated as a finished exchange: the trimmed response text goes to the
        // JavaScript callback and the dialog closes. Otherwise the dialog returns to state 0 and
        // stays open.
        if (err == null) {
            final String result = client.getResponseText().trim();
            h.post(new ReplyUploadResultTask(d, call, result, status));
        } else {
            h.post(new ShowUploadErrorTask(d));
        }
    }
}
