/*
 * Shows help pages in a WebView with JavaScript enabled, loading one of two fixed pages chosen by
 * the boolean "boardHelp" argument. onCreateView sets the page client and the long-click listener
 * before the load starts. onDestroyView tears the WebView down and then releases the view tree.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;

public class HelpFragment extends BaseHelpFragment {

    private ViewGroup rootView;
    WebView webView;
    ProgressBar progressBar;
    TextView titleView;

    @Override
    public final WebView getWebView() {
        // Returns null once onDestroyView has run.
        return webView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        // Without arguments this defaults to false, and the general help page loads.
        boolean isPumphelp = bundle != null ? bundle.getBoolean("boardHelp") : false;

        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_help, container, false);

        webView = (WebView) rootView.findViewById(R.id.help_web_view);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        titleView = (TextView) rootView.findViewById(R.id.web_title);

        // デフォルトConfig
        webView.setWebViewClient(new HelpWebViewClient(this));
        webView.setOnLongClickListener(new BlockLongClickListener(this));
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        // 読み込み開始

        if (isPumphelp) {
            webView.loadUrl("https://www.help.example/help/kuchikomi/");
        } else {
            webView.loadUrl("https://www.help.example/help/v4/");

        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // webViewのdestroy
        try {
            // Loading is stopped and both clients are detached before destroy, so the WebView no
            // longer holds this fragment's client objects.
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            // タッチオブジェクトの解除
            this.unregisterForContextMenu(webView);
            // The WebView is removed from its parent before destroy; a failure there is ignored so
            // the remaining teardown still runs.
            if (webView.getParent() != null) {
                try {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                } catch (Exception e) {

                }
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        MyApplication.releaseView(rootView);
    }

}
