package jp.dranelio.jp_barcodereader.activity;

import android.view.View;

/**
 * Chooses between finish() and onBackPressed() from the fragment's canGoBack() result.
 */
final class WebViewBackClickListener implements View.OnClickListener {
    final WebViewActivity activity;

    WebViewBackClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        if (this.activity.mFragment.canGoBack()) {
            this.activity.finish();
        } else {
            this.activity.onBackPressed();
        }
    }
}
