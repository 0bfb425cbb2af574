/*
 * Shows book content in a WebView. onCreate builds a WEB_BOOK POST request from the WebParam
 * passed in the intent and loads it. BookWebViewClient, the retry button and a timeout runnable
 * handle the page's load state. A timeout stops loading and is reported through the same
 * onReceivedError path as a load error, and cancelTimeout removes the pending timeout. The screen
 * uses its own frag_webview layout rather than initViews, so the inherited header, footer and
 * overlay fields stay null here.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.connect.ConnectType;
import jp.dranelio.jp_barcodereader.connect.WebUIConnector;
import jp.dranelio.jp_barcodereader.model.basic.ActivityInformation;
import jp.dranelio.jp_barcodereader.model.basic.DranelioStackIntent;
import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;
import jp.dranelio.jp_barcodereader.parser.DranelioParser;
import jp.dranelio.jp_barcodereader.parser.ParseResult;
import jp.dranelio.jp_barcodereader.util.BarcodeIconUtils;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.web.WebCommand;
import jp.dranelio.jp_barcodereader.web.WebParam;

/**
 * 書籍閲覧 Activity クラス。<br>
 * WebView による閲覧を行います。<br>
 */
public class BookViewerV4Activity extends BaseFragmentActivity {
    /**
     * リスナ
     */
    public interface WebViewFragmentListener {
    }

    /**
     * WebView
     */
    WebView webView;
    /** プログレスバー */
    ProgressBar progressBar;
    /** プログレスバーテキスト */
    TextView messageText;
    /** リトライ用パネル */
    private ViewGroup errorPanel;
    /** Web 表示領域 */
    ViewGroup webContainer;
    /** 再ロードボタン */
    Button retryButton;
    /** 現在のURL */
    String currentUrl;
    /** 読み込み完了フラグ */
    boolean finishedLoading;
    /** 読み込み中フラグ */
    boolean loading;
    /** Post 情報を保持する場合に利用します */
    byte[] postData;
    /** 条件 */
    private WebParam webParam;
    /** コマンド */
    private WebCommand webCommand = new WebCommand();
    /**
     * ハンドラ
     */
    private Handler handler = new Handler();
    /**
     * タイムアウト
     */
    Runnable timeoutRunnable = new LoadTimeoutRunnable(this);
    /** WebViewClient */
    private WebViewClient webViewClient = new BookWebViewClient(this);
    /** タイムアウト判定済みかどうか */
    boolean timedOut;
    /**
     * リジューム状態
     */
    private boolean resumed;

    /** 読み込みタイムアウト時の処理 */
    public final void onLoadTimeout() {
        // The WebView is stopped first. ERROR_TIMEOUT and the current URL are then passed to this
        // activity's WebViewClient, so a timeout is shown the same way as a load failure.
        this.webView.stopLoading();
        this.webViewClient.onReceivedError(this.webView, WebViewClient.ERROR_TIMEOUT, "timeout", this.webView.getUrl());

        this.timedOut = false;
    }

    /**
     * dranelio:// リンクのアイコンを結果画面で開きます。解析できない場合はトーストを表示します。
     * @param url リンクのURL
     */
    final void openIconDetail(String url) {
        // The link text is parsed as barcode bytes in the platform default charset. Any exception
        // from parsing, building the icon or starting the screen shows the analysis-failure toast
        // instead.
        try {
            ParseResult r = DranelioParser.parseBarcode(url.getBytes());
            BaseIconV4 icon = BarcodeIconUtils.buildIcon(r);
            icon.getSource().setType("Web");

            Bundle args = new Bundle();
            args.putSerializable("icon", icon);
            args.putBoolean("needIconRequest", true);
            args.putString("_intent_labbel_from", "From_WebUI");
            // The icon opens in IconDetailNewDecodeResultActivity through a DranelioStackIntent,
            // with the Bundle nested under the single extra args.
            DranelioStackIntent intent = DranelioStackIntent.createIntent(this);
            intent.setCallActivity(new ActivityInformation(IconDetailNewDecodeResultActivity.class));
            intent.putExtra("args", args);
            intent.startActivity();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.barcode_positive_decode_failure_analysis, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * タイムアウトを解除します
     */
    public final void cancelTimeout() {
        // Marks the timeout as handled and removes any queued timeoutRunnable from the WebView's
        // message queue.
        this.timedOut = true;
        this.webView.removeCallbacks(this.timeoutRunnable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DebugLog.logError("onCreateView");

        // 条件パラメータの獲得
        this.webParam = (WebParam) this.getIntent().getSerializableExtra("webParam");

        this.setContentView(R.layout.frag_webview);
        this.webView = (WebView) this.findViewById(R.id.web_view);
        this.progressBar = (ProgressBar) this.findViewById(R.id.wait_progress);
        this.messageText = (TextView) this.findViewById(R.id.wait_message);

        this.errorPanel = (ViewGroup) this.findViewById(R.id.error_panel);
        this.errorPanel.setVisibility(View.GONE);

        this.webView.setWebViewClient(webViewClient);
        this.webView.setOnLongClickListener(new ConsumeLongClickListener(this));
        this.webContainer = (ViewGroup) this.findViewById(R.id.web_container);
        this.retryButton = (Button) this.findViewById(R.id.retry_button);
        this.retryButton.setOnClickListener(new RetryLoadClickListener(this));

        // DOM storage is enabled, with its database kept in the app-private localstorage
        // directory.
        final String path = getApplicationContext().getDir("localstorage", Context.MODE_PRIVATE).getPath();
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);

        webSettings.setDatabasePath(path);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        // webParam comes from the intent extra webParam. Without that extra the field is null and
        // this call throws, so launchers must supply it.
        WebUIConnector.WebUIRequest wr = WebUIConnector.createRequest(ConnectType.WEB_BOOK, this.webParam.getRequestParams());
        DebugLog.printDebug(wr.url);
        final String url = wr.url;
        // The POST body is converted with the platform default charset. The URL and body are kept
        // in currentUrl and postData as well as being loaded.
        final byte[] postData = wr.post.getBytes();
        this.currentUrl = url;
        this.postData = postData;
        // onCreate runs on the UI thread, where runOnUiThread executes the LoadPostRunnable
        // immediately instead of queueing it.
        this.runOnUiThread(new LoadPostRunnable(this, url, postData));
        DebugLog.printDebug(">>oncreate_end");
        DebugLog.printDebug("-----------------------------------------------------");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The WebView is torn down by WebViewDestroyRunnable 200 ms after onDestroy rather
            // than at once; failures to post are printed.
            this.handler.postDelayed(new WebViewDestroyRunnable(this), 200);
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        this.resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumeTimers resumes JavaScript and layout timers for every WebView in the process, not
        // just this one.
        this.webView.resumeTimers();
        this.resumed = true;
    }

}
