/*
 * WebView client for the help screen that shows the progress bar and title while a page loads and
 * hides them when it finishes. On a load error it swaps in a bundled error page and shows a
 * network timeout toast.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.R;

final class HelpWebViewClient extends WebViewClient {

    final HelpFragment fragment;

    HelpWebViewClient(HelpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        fragment.progressBar.setVisibility(View.GONE);
        fragment.titleView.setVisibility(View.GONE);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        fragment.progressBar.setVisibility(View.VISIBLE);
        fragment.titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description,
                                      String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Loading the asset page starts a new load, so the progress bar and title reappear and
        // then hide again through the callbacks above.
        fragment.webView.loadUrl("file:///android_asset/webview_error.html");
        Toast
            .makeText(fragment.getActivity().getApplicationContext(), R.string.network_timeout,
                Toast.LENGTH_SHORT)
            .show();
    }
}
