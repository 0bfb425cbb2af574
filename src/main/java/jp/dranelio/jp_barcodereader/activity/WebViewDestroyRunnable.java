/*
 * Tears down the book viewer's WebView. It stops loading, detaches the chrome and view clients and
 * the context menu registration, and then destroys the view, so the WebView's callbacks no longer
 * refer to the activity.
 */
package jp.dranelio.jp_barcodereader.activity;

final class WebViewDestroyRunnable implements Runnable {
    final BookViewerV4Activity activity;

    WebViewDestroyRunnable(BookViewerV4Activity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.webView.stopLoading();
        this.activity.webView.setWebChromeClient(null);
        this.activity.webView.setWebViewClient(null);
        this.activity.unregisterForContextMenu(this.activity.webView);
        this.activity.webView.destroy();
        // The reference is dropped only after the WebView is destroyed.
        this.activity.webView = null;
    }
}
