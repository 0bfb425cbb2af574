/*
 * Connection callback for the decode result fragment: a successful response is handed to
 * onUrlInfoReceived, while an error only hides the bottom progress bar.
 */
package jp.dranelio.jp_barcodereader.fragment;

import jp.dranelio.jp_barcodereader.connect.ConnectClient;
import jp.dranelio.jp_barcodereader.connect.IConnectAsyncResponse;

final class ConnectAsyncCallback extends IConnectAsyncResponse {

    final IconDetailNewDecodeResultFragment fragment;

    ConnectAsyncCallback(IconDetailNewDecodeResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(ConnectClient client) {
        fragment.onUrlInfoReceived(client);
    }

    @Override
    public final void onResponseError(ConnectClient client, Throwable throwable) {
        // The hide is posted to the fragment's handler through HideProgressTask and is skipped
        // when the bar was never created.
        if (fragment.bottomProgressBar != null) {
            fragment.handler.post(new HideProgressTask(this));
        }
    }
}
