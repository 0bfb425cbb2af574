/*
 * Chrome client that discards console messages by returning true. When the first load reaches 100%
 * progress, it clears the back history and tells WebViewUI the first load has finished.
 */
package jp.dranelio.jp_barcodereader.web;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebChromeHandler extends WebChromeClient {
    final WebViewUI ui;

    WebChromeHandler(WebViewUI webviewui) {
        super();
        ui = webviewui;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consolemessage) {
        return true;
    }

    @Override
    public final void onProgressChanged(WebView webview, int i) {
        // firstLoad guards this, so later pages reaching 100% keep their history.
        if(i == 100 && ui.firstLoad) {
            webview.clearHistory();
            ui.finishFirstLoad();
        }
    }
}
