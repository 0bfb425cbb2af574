package jp.dranelio.jp_barcodereader.web;

import android.webkit.WebViewClient;

/**
 * Shows the page's error panel when the billing check could not run, the same way a failed load
 * does, so the retry button can load the page again.
 */
final class BillingErrorTask implements Runnable {
    final WebViewUI ui;

    BillingErrorTask(WebViewUI webviewui) {
        super();
        ui = webviewui;
    }

    @Override
    public final void run() {
        try {
            ui.webViewClient.onReceivedError(ui.webView, WebViewClient.ERROR_UNKNOWN, "billing", ui.lastUrl);
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }
}
