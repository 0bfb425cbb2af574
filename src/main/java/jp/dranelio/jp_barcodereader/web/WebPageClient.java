package jp.dranelio.jp_barcodereader.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class WebPageClient extends WebViewClient {
    final WebViewUI ui;

    WebPageClient(WebViewUI webviewui) {
        super();
        ui = webviewui;
    }

    @Override
    public final void onLoadResource(WebView webview, String s) {
        // A video-info request is turned into a vnd.youtube: intent built from the video_id query
        // value; for example, ...?video_id=abc opens vnd.youtube:abc. Any failure, such as no
        // activity to handle the intent, is ignored.
        if(s.startsWith("http://www.youtube.com/get_video_info")) {
            try {
                Uri uri = Uri.parse(s);
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse((new StringBuilder("vnd.youtube:")).append(uri.getQueryParameter("video_id")).toString()));
                ui.fragment.startActivity(intent);
            } catch (Throwable throwable) {
            }
        }
        // The resource load goes on either way; launching the intent does not cancel it.
        super.onLoadResource(webview, s);
    }

    @Override
    public final void onPageFinished(WebView webview, String s) {
        super.onPageFinished(webview, s);
        DebugLog.printDebug((new StringBuilder("onPageFinished: ")).append(s).toString());
        // cancelPendingCallback and clearContent run on every finish, before any of the flags
        // below are checked.
        ui.cancelPendingCallback();
        ui.clearContent();
        if(ui.loaded) {
            // On SDK below 16, a finished retry sets lastPostFlag so the history is cleared at the
            // end of this method.
            if(Build.VERSION.SDK_INT < 16) {
                ui.lastPostFlag = true;
            }
            ui.loaded = false;
        }
        // A finished retry hides the error panel (INVISIBLE, so it keeps its space) and removes
        // the retry button (GONE).
        if(ui.reloadPending) {
            ui.errorContainer.setVisibility(View.INVISIBLE);
            ui.retryButton.setVisibility(View.GONE);
            ui.finishReload();
        }
        // stopped comes from onReceivedError. A finish with a non-empty URL after an error resets
        // it and shows the panel and button again, overriding the reloadPending branch above when
        // both are set.
        if(s != null && s.length() > 0 && ui.stopped) {
            ui.stopped = false;
            ui.errorContainer.setVisibility(View.VISIBLE);
            ui.retryButton.setVisibility(View.VISIBLE);
        }
        // Back and forward icons follow the WebView's history after every finish.
        if(ui.webView.canGoBack()) {
            ui.backButton.setImageResource(R.drawable.web_back_on);
        } else {
            ui.backButton.setImageResource(R.drawable.web_back_off);
        }

        if(ui.webView.canGoForward()) {
            ui.forwardButton.setImageResource(R.drawable.web_forward_on);
        } else {
            ui.forwardButton.setImageResource(R.drawable.web_forward_off);
        }

        // Restores the reload icon that onPageStarted swapped for the stop icon.
        ui.reloadButton.setImageResource(R.drawable.web_reload);
        ui.progressBar.setVisibility(View.GONE);
        ui.titleView.setVisibility(View.GONE);
        ui.pendingUpdate = false;
        // lastPostFlag is one-shot: it is cleared as the history is cleared.
        if(ui.lastPostFlag) {
            ui.lastPostFlag = false;
            ui.webView.clearHistory();
        }
    }

    @Override
    public final void onPageStarted(WebView webview, String s, Bitmap bitmap) {
        super.onPageStarted(webview, s, bitmap);
        DebugLog.printDebug((new StringBuilder("onPageStarted: ")).append(s).toString());
        // A dranelio link that fails isDranelioLink returns early, leaving the controls and flags
        // untouched. One that passes opens the icon detail and returns; only if opening it throws
        // does the normal page-start handling below run.
        if(s.startsWith("dranelio://i/")) {
            if(!ui.isDranelioLink(s))
                return;
            ui.beginLinkAction();
            try {
                ui.openIconDetail(s);
                return;
            } catch (Throwable throwable) {
            }
        }
        if(ui.reloadPending) {
            ui.retryButton.setVisibility(View.GONE);
        }
        // pendingUpdate stays true until onPageFinished clears it.
        ui.pendingUpdate = true;
        if(ui.webView.canGoBack()) {
            ui.backButton.setImageResource(R.drawable.web_back_on);
        } else {
            ui.backButton.setImageResource(R.drawable.web_back_off);
        }

        if(ui.webView.canGoForward()) {
            ui.forwardButton.setImageResource(R.drawable.web_forward_on);
        } else {
            ui.forwardButton.setImageResource(R.drawable.web_forward_off);
        }

        // While a page loads, the reload button shows the stop icon.
        ui.reloadButton.setImageResource(R.drawable.web_stop);
        ui.progressBar.setVisibility(View.VISIBLE);
        ui.titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onReceivedError(WebView webview, int i, String s, String s1) {
        // Reached from the WebView itself and also from LoadTimeoutTask with code -8 and
        // description "timeout".
        super.onReceivedError(webview, i, s, s1);
        ui.cancelPendingCallback();
        try {
            // The destroyed check only logs; the error UI below is still updated.
            if(ui.fragment.isDestroyed()) {
                DebugLog.printDebug(">>webview is destroy.");
            }
        } catch(Exception exception) {}
        DebugLog.printDebug((new StringBuilder(" failingUrl: ")).append(s1).toString());
        DebugLog.printDebug((new StringBuilder("description: ")).append(s).toString());
        DebugLog.printDebug((new StringBuilder("  errorCode: ")).append(i).toString());
        DebugLog.printDebug((new StringBuilder("view.getUrl: ")).append(webview.getUrl()).toString());
        DebugLog.printDebug((new StringBuilder("    lastUrl: ")).append(ui.lastUrl).toString());
        DebugLog.printDebug((new StringBuilder("       Size: ")).append(webview.copyBackForwardList().getSize()).toString());
        // Dranelio link handling works as in onPageStarted: an invalid link returns without
        // showing the error panel, and a link that opens successfully returns as well.
        if(s1 != null && s1.startsWith("dranelio://i/"))
            if(!ui.isDranelioLink(s1))
                return;
            else {
                ui.beginLinkAction();
                try {
                    ui.openIconDetail(s1);
                    return;
                } catch (Throwable throwable) {

                }
            }
        // stopped makes the next onPageFinished with a non-empty URL show the error panel again.
        ui.stopped = true;
        Toast.makeText(ui.activity.getApplicationContext(), R.string.error_connection, Toast.LENGTH_SHORT).show();
        ui.errorContainer.setVisibility(View.VISIBLE);
        ui.retryButton.setVisibility(View.VISIBLE);
        ui.progressBar.setVisibility(View.GONE);
        ui.titleView.setVisibility(View.GONE);
    }

    @Override
    public final void onReceivedSslError(WebView webview, SslErrorHandler sslerrorhandler, SslError sslerror) {
        // Every SSL error cancels the load; none is allowed to proceed.
        sslerrorhandler.cancel();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
        // flag starts true, meaning the URL is consumed; it is replaced by the default result
        // whenever no custom handler claims the URL.
        boolean flag = true;
        // status is rebound to the fragment and this WebView before any command handler receives
        // it.
        ui.status.bind(ui.fragment, webview);
        // Off the main screen, no custom scheme is intercepted and the default result is returned.
        if(!ui.isMainScreen) {
            flag = super.shouldOverrideUrlLoading(webview, s);
        } else {
            DebugLog.printDebug((new StringBuilder("url  = ")).append(s).toString());
            if(s.startsWith("dranelio://i/")) {
                if(!ui.isDranelioLink(s)) {
                    // An invalid dranelio link is left to the default handling.
                    return super.shouldOverrideUrlLoading(webview, s);
                }
                ui.beginLinkAction();
                try {
                    ui.openIconDetail(s);
                    return flag;
                } catch (Throwable throwable) {
                    ;
                }
            } else if(s.startsWith("iconitpf://action")) {
                // A false result from a WebCommand handler falls through to the default handling
                // at the end of the method.
                if(WebCommand.handleActionCommand(ui.activity, ui.status, s)) {
                    return flag;
                }
            } else if(s.startsWith("iconitpf://webui/")) {
                if(WebCommand.runWebCommand(ui.activity, ui.status, s)) {
                    return flag;
                }
            } else if(s.startsWith("iconitpf://cmd/")) {
                // cmd/ URLs are always consumed, whatever executeCommand does.
                ui.command.executeCommand(ui.activity, ui.status, s, ui.cameraGallery);
                return flag;
            } else if(s.startsWith("iconitpf://icon")) {
                if(WebCommand.handlePlainIcon(ui.status, s)) {
                    return flag;
                }
            }
            // Reached by a URL with no matching prefix, by a handler returning false, or by a
            // dranelio link whose detail screen threw.
            flag = super.shouldOverrideUrlLoading(webview, s);
        }
        return flag;
    }

}
