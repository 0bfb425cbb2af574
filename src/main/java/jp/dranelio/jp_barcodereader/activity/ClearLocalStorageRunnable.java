/*
 * Posted task that wipes the local directory through LocalStorageV4.clearLocalDir. Any exception
 * is swallowed, so a failed wipe leaves no trace.
 */
package jp.dranelio.jp_barcodereader.activity;

import jp.dranelio.jp_barcodereader.util.LocalStorageV4;

final class ClearLocalStorageRunnable implements Runnable {
    final DialogOkListener dialogOkListener;

    ClearLocalStorageRunnable(DialogOkListener dialogOkListener) {
        this.dialogOkListener = dialogOkListener;
    }

    @Override
    public final void run() {
        try {
            LocalStorageV4.clearLocalDir();
        } catch (Exception e) {
        }
    }
}
