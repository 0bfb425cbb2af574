/*
 * Runnable that tears down one WebView. It stops loading, detaches the chrome and page clients,
 * removes the view from its parent, clears its child views and destroys it. Every exception is
 * swallowed. The parent removal has its own catch, so a failure there still lets destroy run.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.view.ViewGroup;
import android.webkit.WebView;

final class WebViewDestroyTask implements Runnable {
    final WebViewFragment.WebViewManager manager;
    private final WebView view;

    WebViewDestroyTask(WebViewFragment.WebViewManager manager, WebView view) {
        this.manager = manager;
        this.view = view;
    }

    public final void run() {
        try {
            this.view.stopLoading();
            this.view.setWebChromeClient(null);
            this.view.setWebViewClient(null);
            if (this.view.getParent() != null) {
                try {
                    ((ViewGroup) this.view.getParent()).removeView(this.view);
                } catch (Exception e) {
                }
            }
            this.view.removeAllViews();
            this.view.destroy();
        } catch (Exception e2) {
        }
    }
}
