/*
 * Runnable that logs and then posts a ShowConfirmDialogTask to the fragment's handler, so the
 * confirmation dialog is shown from that handler's queue.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;

import jp.dranelio.jp_barcodereader.util.DebugLog;

final class NavigateToCameraTask implements Runnable {

    final ConnectFragmentV4 fragment;
    private final Activity activity;

    NavigateToCameraTask(ConnectFragmentV4 fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final void run() {
        DebugLog.printDebug(">>カメラに移行");
        fragment.handler.post(new ShowConfirmDialogTask(this, activity));
    }
}
