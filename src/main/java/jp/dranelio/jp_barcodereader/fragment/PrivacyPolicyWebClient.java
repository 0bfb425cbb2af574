/*
 * WebView client for the privacy policy page. It shows the fragment's progress bar and status text
 * while a page loads and hides them when the page finishes.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;
import jp.dranelio.jp_barcodereader.R;

final class PrivacyPolicyWebClient extends WebViewClient {
    final PrivacyPolicyFragment fragment;

    PrivacyPolicyWebClient(PrivacyPolicyFragment privacypolicyfragment) {
        super();
        fragment = privacypolicyfragment;
    }

    @Override
    public final void onPageFinished(WebView webview, String s) {
        super.onPageFinished(webview, s);
        fragment.progressBar.setVisibility(View.GONE);
        fragment.statusText.setVisibility(View.GONE);
    }

    @Override
    public final void onPageStarted(WebView webview, String s, Bitmap bitmap) {
        super.onPageStarted(webview, s, bitmap);
        fragment.progressBar.setVisibility(View.VISIBLE);
        fragment.statusText.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onReceivedError(WebView webview, int i, String s, String s1) {
        super.onReceivedError(webview, i, s, s1);
        // On a load error, the view switches to the bundled webview_error.html asset. That load
        // runs onPageStarted and onPageFinished again, so the progress views are hidden once the
        // error page appears.
        fragment.webView.loadUrl("file:///android_asset/webview_error.html");
        // The connection error toast is made with the activity's application context.
        Toast.makeText(fragment.getActivity().getApplicationContext(), R.string.error_connection, Toast.LENGTH_SHORT)
                .show();
    }
}
