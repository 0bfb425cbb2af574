/*
 * Closes every activity tracked by DranelioStackIntent, then the MainActivity behind the menu
 * listener. It then schedules RestartRunnable on HyperThread with a delay of 100, which clears
 * data and restarts the app.
 */
package jp.dranelio.jp_barcodereader.activity;

import jp.dranelio.jp_barcodereader.model.basic.HyperThread;
import jp.dranelio.jp_barcodereader.model.basic.DranelioStackIntent;

final class DeleteFinishRunnable implements Runnable {
    final MenuDialogClickListener listener;

    DeleteFinishRunnable(MenuDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        DranelioStackIntent.finishAll(null);
        this.listener.activity.finish();
        HyperThread.getInstance().postDelay(new RestartRunnable(this), 100);
    }
}
