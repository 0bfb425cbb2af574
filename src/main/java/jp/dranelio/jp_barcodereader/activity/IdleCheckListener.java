/*
 * HyperThread listener whose only work is in onMessage: if LocalStorageV4 reports storage as not
 * enabled, the whole app is restarted. onIdle does nothing and returns null.
 */
package jp.dranelio.jp_barcodereader.activity;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.model.basic.HyperThreadListener;
import jp.dranelio.jp_barcodereader.util.LocalStorageV4;

final class IdleCheckListener implements HyperThreadListener {
    final MainCleanupRunnable owner;

    IdleCheckListener(MainCleanupRunnable mainCleanupRunnable) {
        this.owner = mainCleanupRunnable;
    }

    @Override
    public final Object onIdle(Object obj) {
        return null;
    }

    @Override
    public final void onMessage(Object obj) {
        if (!LocalStorageV4.isEnabled()) {
            MyApplication.restartApp();
        }
    }
}
