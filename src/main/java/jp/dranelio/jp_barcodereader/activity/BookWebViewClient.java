package jp.dranelio.jp_barcodereader.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.model.icon.Action;
import jp.dranelio.jp_barcodereader.model.icon.Params;
import jp.dranelio.jp_barcodereader.util.ActionUtil;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.web.WebParam;

final class BookWebViewClient extends WebViewClient {
    final BookViewerV4Activity activity;

    BookWebViewClient(BookViewerV4Activity activity) {
        this.activity = activity;
    }

    @Override // android.webkit.WebViewClient
    public final void onLoadResource(WebView view, String url) {
        // A request to the YouTube video-info endpoint opens its video_id query parameter in an
        // external vnd.youtube viewer. Any failure while parsing the URL or starting that activity
        // is discarded, and the resource load carries on.
        if (url.startsWith("http://www.youtube.com/get_video_info")) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("vnd.youtube:" + uri.getQueryParameter("video_id")));
                this.activity.startActivity(intent);
            } catch (Throwable th) {
            }
        }
        super.onLoadResource(view, url);
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        DebugLog.printDebug("onPageFinished");
        this.activity.cancelTimeout();
        // Every finished page brings back the container (onPageStarted and retry hide it); only the
        // bundled error page brings back the retry button.
        this.activity.webContainer.setVisibility(View.VISIBLE);
        if (url != null && url.length() > 0 && "file:///android_asset/webview_error.html".equals(url)) {
            this.activity.retryButton.setVisibility(View.VISIBLE);
        }
        this.activity.progressBar.setVisibility(View.GONE);
        this.activity.messageText.setVisibility(View.GONE);
    }

    @Override // android.webkit.WebViewClient
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (this.activity.loading) {
            this.activity.webContainer.setVisibility(View.INVISIBLE);
            this.activity.retryButton.setVisibility(View.GONE);
            // Arms the 20000 ms load timeout; the load callbacks cancel it through cancelTimeout.
            this.activity.timedOut = false;
            this.activity.webView.postDelayed(this.activity.timeoutRunnable, 20000L);
        }
        // The spinner and message appear on every page start, even when loading is false and no
        // timeout has been armed.
        this.activity.progressBar.setVisibility(View.VISIBLE);
        this.activity.messageText.setVisibility(View.VISIBLE);
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        this.activity.cancelTimeout();
        DebugLog.printDebug(" failingUrl: " + failingUrl);
        DebugLog.printDebug("description: " + description);
        DebugLog.printDebug("  errorCode: " + errorCode);
        DebugLog.printDebug("view.getUrl: " + view.getUrl());
        DebugLog.printDebug("    lastUrl: " + this.activity.currentUrl);
        DebugLog.printDebug("       Size: " + view.copyBackForwardList().getSize());
        // Steps back off the failed entry and then loads the bundled error page. That page's own
        // onPageFinished call matches the error URL, so it shows the retry button again.
        view.goBack();
        this.activity.webView.loadUrl("file:///android_asset/webview_error.html");
        Toast.makeText(this.activity.getApplicationContext(), R.string.webview_error_message, Toast.LENGTH_SHORT).show();
        this.activity.webContainer.setVisibility(View.VISIBLE);
        this.activity.retryButton.setVisibility(View.VISIBLE);
        this.activity.progressBar.setVisibility(View.GONE);
        this.activity.messageText.setVisibility(View.GONE);
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A true result means the WebView must not load the URL itself. It is replaced by the
        // default result whenever no branch returns early.
        boolean handled = true;
        DebugLog.printDebug("url  = " + url);
        if (url.startsWith("dranelio://i/")) {
            this.activity.openIconDetail(url);
            return handled;
        } else if (url.startsWith("iconitpf://webui/")) {
            WebParam webParam = new WebParam(url);
            webParam.print();
            // A webui command other than close is not consumed here and falls through to the
            // default handling below.
            if (webParam.getCmd().equals("close")) {
                this.activity.finish();
                return handled;
            }
        } else if (url.startsWith("iconitpf://action")) {
            WebParam webParam = new WebParam(url);
            Action action = new Action();
            Params actionParams = new Params();
            String type = webParam.findArgLowerValue("type");
            // The type is lowercased before the comparison, so URL and url both match. Any other
            // type falls through to the default handling.
            if (type.toLowerCase().equals("url")) {
                action.setType("URL");
                String autoStart = webParam.findArgValue("autoStart", "off");
                // autoStart defaults to off, and only the exact value on sets the flag; On or yes
                // leave it false.
                if (autoStart != null && autoStart.length() > 0 && autoStart.equals("on")) {
                    action.autoStart = true;
                }
                String url2 = webParam.findArgLowerValue("url");
                // An empty or absent url argument leaves the params without data, but the action
                // is still attached and executed.
                if (url2 != null && url2.length() > 0) {
                    actionParams.setData(url2);
                }
                action.setParams(actionParams);
                ActionUtil.executeAction(this.activity, action);
                return handled;
            }
        }
        handled = super.shouldOverrideUrlLoading(view, url);
        return handled;
    }
}
