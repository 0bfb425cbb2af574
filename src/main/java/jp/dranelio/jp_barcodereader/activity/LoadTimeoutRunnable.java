/*
 * Calls the book viewer's load-timeout handler when the posted delay elapses, unless timedOut is
 * already true. Any exception from the handler is printed and dropped.
 */
package jp.dranelio.jp_barcodereader.activity;

import jp.dranelio.jp_barcodereader.util.DebugLog;

final class LoadTimeoutRunnable implements Runnable {
    final BookViewerV4Activity activity;

    LoadTimeoutRunnable(BookViewerV4Activity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (!this.activity.timedOut) {
            try {
                DebugLog.printDebug(">>timeout run");
                this.activity.onLoadTimeout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
