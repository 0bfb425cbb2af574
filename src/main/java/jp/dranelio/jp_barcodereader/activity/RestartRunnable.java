/*
 * Last step of the debug delete flow, scheduled by DeleteFinishRunnable after the activities are
 * finished. It wipes the data directory through LocalStorageV4, then restarts the app.
 */
package jp.dranelio.jp_barcodereader.activity;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.util.LocalStorageV4;

final class RestartRunnable implements Runnable {
    final DeleteFinishRunnable deleteFinishRunnable;

    RestartRunnable(DeleteFinishRunnable deleteFinishRunnable) {
        this.deleteFinishRunnable = deleteFinishRunnable;
    }

    @Override
    public final void run() {
        LocalStorageV4.clearDataDir();
        MyApplication.restartApp();
    }
}
