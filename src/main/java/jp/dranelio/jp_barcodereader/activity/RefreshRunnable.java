/*
 * Wraps MainActivity.refreshBoard in a Runnable so a board refresh can be queued on a handler.
 */
package jp.dranelio.jp_barcodereader.activity;

final class RefreshRunnable implements Runnable {
    final MainActivity activity;

    RefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.refreshBoard();
    }
}
