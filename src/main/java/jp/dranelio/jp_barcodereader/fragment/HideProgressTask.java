/*
 * Runnable that hides the decode fragment's bottom progress bar, reaching the fragment through the
 * callback that posted it.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.view.View;

final class HideProgressTask implements Runnable {

    final ConnectAsyncCallback task;

    HideProgressTask(ConnectAsyncCallback task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.fragment.bottomProgressBar.setVisibility(View.GONE);
    }
}
