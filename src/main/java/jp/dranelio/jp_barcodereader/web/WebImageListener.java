/*
 * Camera and gallery listener that ignores image and video events. When a script string is ready,
 * it logs it and hands it to WebViewUI.loadUrl.
 */
package jp.dranelio.jp_barcodereader.web;

import android.net.Uri;

import jp.dranelio.jp_barcodereader.connect.ConnectCameraGallery;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class WebImageListener implements ConnectCameraGallery.EventListener {
    final WebViewUI ui;

    WebImageListener(WebViewUI webviewui) {
        super();
        ui = webviewui;
    }

    @Override
    public final void onImageReady(Uri uri) {
    }

    @Override
    public final void onScriptReady(String s) {
        DebugLog.printDebug((new StringBuilder(">>>setImage url = ")).append(s).toString());
        ui.loadUrl(s);
    }

    @Override
    public final void onVideoReady(String s, long l) {
    }
}
