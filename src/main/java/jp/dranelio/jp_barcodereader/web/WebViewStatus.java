/*
 * Pairs a WebViewFragment with a WebView, and bind must set both before the other methods are
 * used. The other methods load a script URL or a POST into fragment.onRefresh().getTopView() and
 * only print failures.
 */
package jp.dranelio.jp_barcodereader.web;

import android.view.ViewGroup;
import android.webkit.WebView;

import jp.dranelio.jp_barcodereader.fragment.WebViewFragment;

public class WebViewStatus {
	/** {@link WebViewFragment}の現在の状態を持つクラス */

	public WebViewFragment fragment;
	public WebView webView;

	/**
	 * Returns the grandparent of the bound view, and throws if the view is detached.
	 */
	public final ViewGroup getContainer() {
		return (ViewGroup) webView.getParent().getParent();
	}

	public final void runScript(String javaScript) {
		try {
			// WebView実行
			fragment.onRefresh().getTopView().loadUrl(javaScript);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	public final void sendData(String url, byte[] data) {
		try {
			// WebView実行
			fragment.onRefresh().getTopView().loadPost(
					url,
					data,
					true
				);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	public final void bind(WebViewFragment inFragment, WebView inWebView) {
		fragment = inFragment;
		webView = inWebView;
	}
}
