/*
 * Help-screen base whose getWebView returns null unless a subclass overrides it.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.webkit.WebView;

public class BaseHelpFragment extends BaseFragment
{
	public WebView getWebView()
	{
		return null;
	}
}
