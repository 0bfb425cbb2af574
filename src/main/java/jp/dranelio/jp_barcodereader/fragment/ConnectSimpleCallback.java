/*
 * Error-only connection callback: on failure it runs the fragment's background runnable if no
 * requests remain pending, then runs the completion runnable on the UI thread.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;

import jp.dranelio.jp_barcodereader.connect.ConnectClient;
import jp.dranelio.jp_barcodereader.connect.IConnectSimpleResponse;

final class ConnectSimpleCallback extends IConnectSimpleResponse {

    final ConnectFragmentV4 fragment;
    private final Activity activity;
    private final Runnable completion;

    ConnectSimpleCallback(ConnectFragmentV4 fragment, Activity activity, Runnable completion) {
        this.fragment = fragment;
        this.activity = activity;
        this.completion = completion;
    }

    @Override
    public final void onResponseError(ConnectClient client, Throwable throwable) {
        // backgroundRunnable runs synchronously on the callback's own thread, before the
        // completion is queued to the UI thread.
        if (fragment.getConnectClientController().pendingCount() == 0) {
            fragment.backgroundRunnable.run();
        }
        activity.runOnUiThread(completion);
    }
}
