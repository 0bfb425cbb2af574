/*
 * Loads the privacy policy page into a WebView with JavaScript enabled, a custom client for page
 * events and a long-click listener. When the view is destroyed, the WebView is torn down.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;

public class PrivacyPolicyFragment extends BaseFragment {
	private ViewGroup rootView;

	WebView webView;
	ProgressBar progressBar;
	TextView statusText;

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.privacy_policy_fragment, container, false);
		webView = (WebView) rootView.findViewById(R.id.policy_web_view);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
		statusText = (TextView) rootView.findViewById(R.id.progress_text);
		webView.setWebViewClient(new PrivacyPolicyWebClient(this));
		// Long presses go to DisableLongClickListener instead of the WebView's default handling.
		webView.setOnLongClickListener(new DisableLongClickListener(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("http://www.appmaker.example/privacy/");
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			// Stops loading, detaches both clients and destroys the WebView before dropping the
			// reference. A failure is only printed, and rootView is still released afterwards.
			webView.stopLoading();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			unregisterForContextMenu(webView);
			webView.destroy();
			webView = null;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		MyApplication.releaseView(rootView);
	}
}
