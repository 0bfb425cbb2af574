/*
 * Watchdog body: unless callbackCancelled is set, it asks the WebViewUI to reload on the UI
 * thread. Any exception from that call is printed and dropped.
 */
package jp.dranelio.jp_barcodereader.web;

import jp.dranelio.jp_barcodereader.util.DebugLog;

final class TimeoutCheckTask implements Runnable {
    final WebViewUI ui;

    TimeoutCheckTask(WebViewUI webviewui) {
        super();
        ui = webviewui;
    }

    @Override
    public final void run() {
        if(!ui.callbackCancelled) {
            try {
                DebugLog.printDebug(">>timeout run");
                ui.reloadOnUiThread();
            } catch(Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
