/*
 * Runnable that calls destroy on the held AdComponent; run never uses the WebViewUI reference.
 */
package jp.dranelio.jp_barcodereader.web;

import jp.dranelio.jp_barcodereader.a.AdComponent;

final class ReleaseTask implements Runnable {
    final WebViewUI ui;
    private final AdComponent task;

    ReleaseTask(WebViewUI webviewui, AdComponent adcomponent) {
        super();
        ui = webviewui;
        task = adcomponent;
    }

    @Override
    public final void run() {
        task.destroy();
    }

}
