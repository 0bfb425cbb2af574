/*
 * Retry button handler. It marks the page as loaded and flags a pending reload, repeats the last
 * request (POST if lastPost is set, GET otherwise), and re-arms the 20-second reloadTask watchdog.
 */
package jp.dranelio.jp_barcodereader.web;

import android.view.View;

import jp.dranelio.jp_barcodereader.util.DebugLog;

final class RetryClickListener implements View.OnClickListener {
    final WebViewUI ui;

    RetryClickListener(WebViewUI webviewui) {
        super();
        ui = webviewui;
    }

    @Override
    public final void onClick(View view) {
        try {
            // With loaded set, the next onPageFinished runs its loaded branch, which on SDK below
            // 16 arranges for the history to be cleared.
            ui.loaded = true;
            DebugLog.printDebug((new StringBuilder("retry: ")).append(ui.lastUrl).append("  ispost=").append(ui.lastPost != null).toString());
            ui.setReloadPending();
            if(ui.lastPost != null) {
                ui.webView.postUrl(ui.lastUrl, ui.lastPost);
            } else {
                ui.webView.loadUrl(ui.lastUrl);
            }
            ui.resetLoadTimeout(); // the error before cancelled the pending timeout
            ui.webView.postDelayed(ui.reloadTask, 20000L);
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }
}
