/*
 * Runnable that empties the local storage directory; any exception from the clear is caught and
 * dropped, so run never throws into the handler.
 */
package jp.dranelio.jp_barcodereader.fragment;

import jp.dranelio.jp_barcodereader.util.LocalStorageV4;

final class ClearLocalStorageTask implements Runnable {
    final ConfirmClickListener listener;

    ClearLocalStorageTask(ConfirmClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            LocalStorageV4.clearLocalDir();
        } catch (Exception e) {
        }
    }
}
