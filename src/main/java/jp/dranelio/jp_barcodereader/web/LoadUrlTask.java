/*
 * Loads a GET URL into the WebView unless the fragment is destroyed, and arms the load watchdog
 * for page URLs.
 */
package jp.dranelio.jp_barcodereader.web;

import jp.dranelio.jp_barcodereader.util.DebugLog;

final class LoadUrlTask implements Runnable {
    final WebViewUI ui;
    private final String url;

    LoadUrlTask(WebViewUI webviewui, String s) {
        super();
        ui = webviewui;
        url = s;
    }

    @Override
    public final void run() {
        // A null url does nothing at all, not even logging.
        if(url != null)
            try {
                if(ui.fragment.isDestroyed()) {
                    // Only whether url and postData are non-null is logged, not their values.
                    DebugLog.printDebug((new StringBuilder("url is ")).append(url != null).append("   post is ").append(ui.postData != null).toString());
                } else {
                    ui.webView.loadUrl(url);
                    // URLs starting with "javascript" or "file" get no watchdog. For others,
                    // resetLoadTimeout is called before reloadTask is posted 20000 ms later.
                    if(!url.startsWith("javascript") && !url.startsWith("file")) {
                        ui.resetLoadTimeout();
                        ui.webView.postDelayed(ui.reloadTask, 20000L);
                    }
                }
            } catch(Exception exception) {
                exception.printStackTrace();
            }
    }
}
