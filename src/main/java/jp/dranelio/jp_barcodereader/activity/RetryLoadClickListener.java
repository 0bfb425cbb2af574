/*
 * Retries the last book-viewer load when the retry button is tapped. The content is hidden, the
 * WebView steps back off the error page and reloads currentUrl, and the 20000 ms timeout is posted
 * again.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.view.View;

final class RetryLoadClickListener implements View.OnClickListener {
    final BookViewerV4Activity activity;

    RetryLoadClickListener(BookViewerV4Activity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        try {
            this.activity.webContainer.setVisibility(View.INVISIBLE);
            this.activity.retryButton.setVisibility(View.GONE);
            this.activity.webView.goBack();
            // A non-null postData means the page was loaded by POST, so the same body is sent
            // again; otherwise a plain GET reload is made.
            if (this.activity.postData != null) {
                this.activity.webView.postUrl(this.activity.currentUrl, this.activity.postData);
            } else {
                this.activity.webView.loadUrl(this.activity.currentUrl);
            }
            this.activity.webView.postDelayed(this.activity.timeoutRunnable, 20000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
