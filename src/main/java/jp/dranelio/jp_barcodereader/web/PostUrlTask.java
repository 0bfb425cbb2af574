/*
 * POST counterpart of LoadUrlTask. Unless the fragment is destroyed, it posts postData to url in
 * the WebView. For URLs not starting with "javascript" or "file", it resets the load timeout and
 * schedules reloadTask for 20000 ms later.
 */
package jp.dranelio.jp_barcodereader.web;

import jp.dranelio.jp_barcodereader.util.DebugLog;

final class PostUrlTask implements Runnable {
    final WebViewUI ui;
    private final String url;
    private final byte[] postData;

    PostUrlTask(WebViewUI webviewui, String s, byte abyte0[]) {
        super();
        ui = webviewui;
        url = s;
        postData = abyte0;
    }

    @Override
    public final void run() {
        try {
            if(ui.fragment.isDestroyed()) {
                // When the fragment is destroyed, only whether url and postData are non-null is
                // logged, not their values.
                DebugLog.printDebug((new StringBuilder("url is ")).append(url != null).append("   post is ").append(postData != null).toString());
            } else {
                ui.webView.postUrl(url, postData);
                if(!url.startsWith("javascript") && !url.startsWith("file")) {
                    ui.resetLoadTimeout();
                    ui.webView.postDelayed(ui.reloadTask, 20000L);
                }
            }
        } catch(Exception exception) {
            // Any exception thrown while posting or arming the watchdog is printed and dropped.
            exception.printStackTrace();
        }
    }
}
