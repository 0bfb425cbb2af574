/*
 * Runnable that shows a short network timeout toast on the given activity, so the toast can be
 * queued onto the UI thread.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.R;

final class ShowToastTask implements Runnable {

    final ConnectFragmentV4 fragment;
    private final Activity activity;

    ShowToastTask(ConnectFragmentV4 fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Toast.makeText(activity, R.string.network_timeout, Toast.LENGTH_SHORT).show();
    }
}
