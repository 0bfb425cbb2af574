/*
 * Runs TOSActivity.launchMain(null) and swallows any Throwable, so a failure while launching never
 * reaches whoever posted this.
 */
package jp.dranelio.jp_barcodereader.activity;

final class ShowErrorRunnable implements Runnable {
    final TOSActivity activity;

    ShowErrorRunnable(TOSActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            this.activity.launchMain(null);
        } catch (Throwable tr) {
        }
    }
}
