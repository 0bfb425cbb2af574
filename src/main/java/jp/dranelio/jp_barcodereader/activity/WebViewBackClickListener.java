package jp.dranelio.jp_barcodereader.activity;

import android.view.View;

/**
 * Chooses between finish() and onBackPressed() from whether the top page can go back.
 */
final class WebViewBackClickListener implements View.OnClickListener {
    final WebViewActivity activity;

    WebViewBackClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        if (!this.activity.fragment.onRefresh().getTopView().getWebView().canGoBack()) {
            this.activity.finish();
        } else {
            this.activity.onBackPressed();
        }
    }
}
