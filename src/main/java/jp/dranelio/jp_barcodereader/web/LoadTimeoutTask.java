/*
 * Ends a page load that ran too long. It stops the WebView, then reports the stop through the page
 * client's error handler with WebViewClient's timeout code -8 so the error panel appears, and
 * resets the load timeout.
 */
package jp.dranelio.jp_barcodereader.web;

final class LoadTimeoutTask implements Runnable {
    final WebViewUI ui;

    LoadTimeoutTask(WebViewUI webviewui) {
        super();
        ui = webviewui;
    }

    @Override
    public final void run() {
        try {
            ui.webView.stopLoading();
        } catch(Exception exception) {
            ;
        }
        try {
            ui.webViewClient.onReceivedError(ui.webView, -8, "timeout", ui.webView.getUrl());
        } catch(Exception exception1) {
            exception1.printStackTrace();
        }
        ui.resetLoadTimeout();
    }
}
