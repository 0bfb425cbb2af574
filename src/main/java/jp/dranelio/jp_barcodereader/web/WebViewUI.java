/*
 * Builds and drives the web page screen hosted by a WebViewFragment. initView reads the bundle,
 * then either opens an icon detail fragment for an accepted dranelio icon link, or inflates the
 * layout, wires navigation, retry and touch handlers, configures WebSettings and makes the first
 * load. Every load goes through loadUrl or loadPost. These record lastUrl and lastPost for restore
 * and retry, rebind the shared WebViewStatus, and let WebHookEvent's billing check decide whether
 * the load task runs now on the UI thread. The package-private flags are open to the helper
 * objects constructed with this instance, such as WebPageClient and TimeoutCheckTask.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.a.AdComponent;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.activity.FragmentActivity;
import jp.dranelio.jp_barcodereader.activity.MainActivity;
import jp.dranelio.jp_barcodereader.activity.WebViewActivity;
import jp.dranelio.jp_barcodereader.connect.ConnectCameraGallery;
import jp.dranelio.jp_barcodereader.connect.ConnectConfig;
import jp.dranelio.jp_barcodereader.connect.IConnectSimpleResponse;
import jp.dranelio.jp_barcodereader.fragment.IconDetailNewDecodeResultFragment;
import jp.dranelio.jp_barcodereader.fragment.WebViewFragment;
import jp.dranelio.jp_barcodereader.model.exception.DranelioParserException;
import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;
import jp.dranelio.jp_barcodereader.parser.DranelioParser;
import jp.dranelio.jp_barcodereader.parser.ParseResult;
import jp.dranelio.jp_barcodereader.util.BarcodeIconUtils;
import jp.dranelio.jp_barcodereader.util.DebugLog;

import net.nend.android.NendAdIconLoader;

public class WebViewUI {

	WebView webView;
	boolean isMainScreen;

	String postData;

	/**
	 * Rebound to the current fragment and view before every load, because the billing check reads
	 * it.
	 */
	WebViewStatus status = new WebViewStatus();

	boolean firstLoad = true;

	WebCommand command = new WebCommand();

	ConnectCameraGallery cameraGallery;

	/**
	 * The same listener is given to both the camera gallery and the fragment in initView.
	 */
	private ConnectCameraGallery.EventListener eventListener = new WebImageListener(this);

	WebViewFragment fragment;
	boolean active;
	FragmentActivity activity;
	/**
	 * Kept as a single instance so removeCallbacks in resetLoadTimeout and cancelPendingCallback
	 * can find the queued copy.
	 */
	Runnable reloadTask = new TimeoutCheckTask(this);
	WebViewClient webViewClient = new WebPageClient(this);
	private ViewGroup rootView;
	ProgressBar progressBar;
	private ViewGroup layoutContainer;
	TextView titleView;
	ImageView backButton;
	ImageView forwardButton;
	ImageView reloadButton;
	ViewGroup errorContainer;
	Button retryButton;
	private boolean adReady;
	private AdComponent adHolder;
	private NendAdIconLoader iconLoader;
	private ViewGroup mainContainer;
	private ViewGroup navContainer;
	public String url;
	public final ViewGroup getRootView() {
		return rootView;
	}

	/**
	 * Last requested URL and POST body, also restored from saved state in initView; lastPost is
	 * null after a GET.
	 */
	String lastUrl;
	byte[] lastPost;
	boolean lastPostFlag;
	boolean reloadPending;
	boolean callbackCancelled;
	boolean pendingUpdate;
	boolean loaded;
	boolean ignoreClick;
	/** Set by onReceivedError; the next onPageFinished keeps the error panel shown and clears it. */
	boolean stopped;
	private boolean showNav;

	/**
	 * Skips null URLs and destroyed fragments. Otherwise it clears loaded, records the request for
	 * retry and keeps keepProgress in lastPostFlag.
	 */
	public final void loadPost(String inUrl, byte[] data, boolean keepProgress) {

		if (inUrl == null) {
			return;
		}

		if (fragment.isDestroyed()) {
			return;
		}

		loaded = false;
		lastUrl = inUrl;
		lastPost = data;
		lastPostFlag = keepProgress;

		if (activity == null || webView == null) {
			DebugLog.printDebug("post activity: " + (activity != null) + "  view: " + (webView != null));
		}

		PostUrlTask task = new PostUrlTask(this, inUrl, data);

		// Bound before the check because the billing code reads status.fragment.
		status.bind(fragment, webView);
		// A false result means the billing flow took the task, so it must not also run here.
		if (WebHookEvent.runBillingCheck(status, task, inUrl)) {
			activity.runOnUiThread(task);
		}
	}

	public final void setListenerHolder(AdComponent holder) {
		adHolder = holder;

	}

	/**
	 * Must run before the load and view methods, since it sets activity and fragment and, in the
	 * page branch, every view field; in the icon branch those views stay null.
	 */
	public final void initView(FragmentActivity activity, WebViewFragment frag, Bundle instance,
			Bundle bundle, ViewGroup inflateContainer) {

		url = bundle.getString("url");
		showNav = bundle.getBoolean("nav");
		postData = bundle.getString("post");
		boolean fromTab = bundle.getBoolean("fromTab");

		this.activity = activity;
		fragment = frag;

		if(!url.startsWith("dranelio://i/")||!isDranelioLink(url)){
			// Other relative URLs are appended to the fixed web UI base, so "top" becomes that
			// base followed by "top".
			if (!url.startsWith("http") && !url.startsWith("javascript") && !url.startsWith("file")) {
				final String main_url = "https://webui.example/pf/1/";
				url = main_url + url;
				DebugLog.printDebug(url);
			}
			// 親アクティビティがメイン画面か
			if (frag.getActivity() instanceof MainActivity) {
				isMainScreen = true;
			} else {
				// ドメインのチェック
				String extractDomain = ConnectConfig.extractDomain(url);
				String target = ConnectConfig.extractDomain("https://webui.example/pf/1/");
				// Only this URL's extracted domain is lower-cased before the comparison. Pages on
				// other domains fall back to the bundle's "webui" flag, which defaults to false.
				if (extractDomain.toLowerCase().equals(target)) {
					isMainScreen = true;
				} else {
					isMainScreen = bundle.getBoolean("webui", false);
				}
			}
			cameraGallery = MyApplication.getInstance().getCameraGallery();
			// Prefers the application-wide instance, then the one saved in the instance state
			// along with lastUrl and lastPost, then a new one; each choice is stored back in
			// MyApplication.
			if (cameraGallery == null) {
				DebugLog.printDebug("ccc is null");
				if (instance != null) {
					try {
						cameraGallery = MyApplication.getInstance().cameraGallery = (ConnectCameraGallery) instance
								.getSerializable("ccc");
						lastUrl = instance.getString("lastUrl");
						lastPost = instance.getByteArray("lastPost");
					} catch (Exception e) {
						// 復元できなければ新規作成する
					}
				}

				if (cameraGallery == null) {
					DebugLog.printDebug("ccc is null!!!!!!!!!!!");
					cameraGallery = MyApplication.getInstance().cameraGallery = new ConnectCameraGallery();
				} else {
					DebugLog.printDebug("ccc is myapplication");
				}
			} else {
				DebugLog.printDebug("ccc is exist");
			}
			cameraGallery.init(fragment);
			cameraGallery.setEventListener(eventListener);
			fragment.setEventListener(eventListener);

			LayoutInflater inflater = this.activity.getLayoutInflater();
			// Tab screens use their own layout, and both layouts are searched for the same view
			// ids below.
			if (!fromTab)  {
				this.rootView = (ViewGroup) inflater.inflate(R.layout.activity_webview, inflateContainer, false);
			} else {
				this.rootView = (ViewGroup) inflater.inflate(R.layout.activity_tabwebview, inflateContainer, false);
				DebugLog.logError("@@@fromTab createSheed");
			}

			this.webView = (WebView) this.rootView.findViewById(R.id.webview);
			// メイン画面の場合は、スクロールバーを無効に
			if (frag.getActivity() instanceof MainActivity) {
				webView.setHorizontalScrollBarEnabled(false);
				webView.setVerticalScrollBarEnabled(false);
			}
			progressBar = (ProgressBar) this.rootView.findViewById(R.id.progressBar1);
			// attach title
			titleView = (TextView) this.rootView.findViewById(R.id.WebViewTitle);
			// layout-container
			layoutContainer = (ViewGroup) this.rootView.findViewById(R.id.content);
			layoutContainer.setOnTouchListener(new NoTouchListener(this));

			// attach mainContainer
			mainContainer = (ViewGroup) this.rootView.findViewById(R.id.mainContainer);

			navContainer = (ViewGroup) this.rootView.findViewById(R.id.navContainer);
			backButton = (ImageView) this.rootView.findViewById(R.id.backButton);
			backButton.setOnClickListener(frag);

			forwardButton = (ImageView) this.rootView.findViewById(R.id.forwardButton);
			forwardButton.setOnClickListener(frag);

			reloadButton = (ImageView) this.rootView.findViewById(R.id.reloadButton);
			reloadButton.setOnClickListener(frag);

			// getBoolean defaults to false, so navigation is hidden unless the bundle sets "nav".
			if (!showNav) {
				navContainer.setVisibility(View.GONE);
			}

			errorContainer = (ViewGroup) this.rootView.findViewById(R.id.errorPanel);

			retryButton = (Button) this.rootView.findViewById(R.id.retryButton);
			retryButton.setOnClickListener(new RetryClickListener(this));

			// A private "localstorage" directory serves as the database path for the DOM storage
			// enabled below.
			String appCachePath = this.activity.getApplicationContext().getDir(
					"localstorage", Context.MODE_PRIVATE).getPath();
			WebSettings webSettings = this.webView.getSettings();
			this.webView.setOnLongClickListener(new NoLongClickListener(this));
			this.webView.setWebViewClient(webViewClient);
			this.webView.setWebChromeClient(new WebChromeHandler(this));
			webSettings.setDomStorageEnabled(true);
			webSettings.setDatabasePath(appCachePath);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);

			// A restored lastUrl replaces the bundle URL, and a restored body turns the first load
			// into a POST; the bytes go through the platform default charset both ways.
			if (this.lastUrl != null) {
				DebugLog.printDebug("reload: url=" + url);
				DebugLog.printDebug("reload: newurl=" + lastUrl);
				url = lastUrl;
				if (this.lastPost != null) {
					this.postData = new String(this.lastPost);

				}
			}

			if (postData == null) {
				loadUrl(this.url);
			} else {
				DebugLog.printDebug(">>post します");
				loadPost(this.url, postData.getBytes(), false);
			}

			// 内部のズームコントロール設定をリフレクションで無効化する
			try {
				// If this private field is missing, the lookup throws, only a stack trace is
				// printed, and setBuiltInZoomControls(true) above stays in effect.
				final Field declaredField = webSettings.getClass().getDeclaredField("mBuiltInZoomControls");
				declaredField.setAccessible(true);
				declaredField.set(webSettings, false);
			} catch (final Throwable e) {
				e.printStackTrace();
			}
		} else {
			//Iconだった場合関連するactivityを開かずにfragmentを開く
			openIconDetail(url);
		}
	}

	public final void onConnectResponse(IConnectSimpleResponse r) {

		fragment.requestWebUiToken(r);
	}

	public final void setIconLoader(NendAdIconLoader inIconLoader) {
		iconLoader = inIconLoader;

	}

	/**
	 * Returns false while the fragment is processing or after beginLinkAction, when parsing fails,
	 * or for data type 5. A DranelioParserException falls through to the final true, and
	 * openIconDetail's toast then covers the failed parse.
	 */
	public final boolean isDranelioLink(String url) {
		try {
			// イベントをスパムしない
			if (fragment.isProcessing()||ignoreClick) {
				DebugLog.printDebug(">>ignore click");
				return false;
			}

			ParseResult r = DranelioParser.parseBarcode(url.getBytes());
			if (r.isFailed()) {
				return false;
			}
			if (r.getDataType() == 5) {
				return false;
			}

		} catch (DranelioParserException e) {
		}

		return true;
	}

	public final void setAdReady(boolean inAdReady) {
		adReady = inAdReady;

	}

	public final WebView getWebView() {
		return webView;
	}

	/**
	 * Parses the data, builds the icon with source type "Web" and opens
	 * IconDetailNewDecodeResultFragment; any exception, including a parse failure, only shows a
	 * toast. fragment.onOpenIconDetail runs before the icon is built, so it is called even when
	 * building fails.
	 */
	public final void openIconDetail(String data) {
		try {
			ParseResult r = DranelioParser.parseBarcode(data.getBytes());
			fragment.onOpenIconDetail();
			Fragment newFragment = new IconDetailNewDecodeResultFragment();
			Bundle args = new Bundle();

			args.putBoolean("topAreaGone",
					((BaseFragmentActivity) fragment.getActivity()).isActive());
			args.putBoolean("needIconRequest", true);// アイコン取得必要
			args.putString("_intent_labbel_from", "From_WebUI");
			BaseIconV4 icon = BarcodeIconUtils.buildIcon(r);
			DebugLog.logError("icon type = " + icon.getType() + " / title = " + icon.getTitle()
					+ " / source = " + icon.getSource().getRawData() + " / dranelioId = " + icon.getDranelioId());
			icon.getSource().setType("Web");
			args.putSerializable("icon", icon);
			newFragment.setArguments(args);

			// WebViewActivity上ならアクティビティ側でfragmentを開く
			if (fragment.getActivity() instanceof WebViewActivity) {

				// Inside WebViewActivity the activity opens the fragment under the tag "test";
				// elsewhere the hosting fragment shows it.
				BaseFragmentActivity baseActivity = (BaseFragmentActivity) fragment.getActivity();
				baseActivity.openFragment(newFragment, "test", true, args);
			} else {

				fragment.showFragment(newFragment, args);
			}

		} catch (Exception e) {
			Toast.makeText(fragment.getActivity().getApplicationContext(), R.string.barcode_positive_decode_failure_analysis, Toast.LENGTH_SHORT).show();
		}
		return;
	}

	public final void clearIgnoreClick() {
		ignoreClick = false;
	}

	/**
	 * Starts handling a dranelio:// link; further clicks on this page are ignored.
	 */
	final void beginLinkAction() {
		ignoreClick = true;
	}

	/**
	 * The first load has reached 100%.
	 */
	final void finishFirstLoad() {
		firstLoad = false;
	}

	/**
	 * The reload started by the retry button has finished.
	 */
	final void finishReload() {
		reloadPending = false;
	}

	/**
	 * Drops a queued reloadTask and clears callbackCancelled, so the timeout posted next can fire.
	 */
	final void resetLoadTimeout() {
		callbackCancelled = false;
		webView.removeCallbacks(reloadTask);
	}

	/**
	 * The billing check could not run for lack of the billing service, so the held load never
	 * started. Shows the error panel on the UI thread.
	 */
	public final void onBillingError() {
		activity.runOnUiThread(new BillingErrorTask(this));
	}

	/**
	 * Another web view is about to cover this page; its load timeout is stopped.
	 */
	public final void onBeforeOpenWebView() {
		cancelPendingCallback();
	}

	/**
	 * Like loadPost, but clears lastPost so a retry reloads with GET, and calls checkBilling
	 * directly.
	 */
	public final void loadUrl(String inUrl) {

		if (inUrl == null) {
			return;
		}
		if (fragment.isDestroyed()) {
			return;
		}

		loaded = false;
		lastUrl = inUrl;
		lastPost = null;

		if (activity == null || webView == null) {
			DebugLog.printDebug(">>>load activity: " + (activity != null) + "  view: " + (webView != null));
		}

		LoadUrlTask task = new LoadUrlTask(this, inUrl);
		status.bind(fragment, webView);
		if (WebHookEvent.checkBilling(status, task, inUrl)) {
			activity.runOnUiThread(task);
		}
	}

	public final boolean isAdReady() {
		return adReady;
	}

	public final AdComponent getAdHolder() {
		return adHolder;
	}

	public final NendAdIconLoader getIconLoader() {
		return iconLoader;
	}

	public final ViewGroup getLayoutContainer() {
		return layoutContainer;
	}

	public final ViewGroup getMainContainer() {
		return mainContainer;
	}

	/**
	 * ReleaseTask releases the old ad holder 10000 ms later on the fragment's handler, while
	 * adHolder is nulled at once so getAdHolder returns null.
	 */
	public final void clearContent() {
		if (adHolder != null) {
			AdComponent oldHolder = adHolder;
			fragment.getHandler().postDelayed(new ReleaseTask(this, oldHolder), 10000);
			adHolder = null;

		}
		layoutContainer.removeAllViews();
		layoutContainer.setVisibility(View.GONE);
	}

	public final boolean isPendingUpdate() {
		return pendingUpdate;
	}

	/**
	 * Needs the page branch of initView; after the icon branch retryButton is null and this
	 * throws.
	 */
	public final boolean isRetryVisible() {
		return retryButton.getVisibility() == View.VISIBLE;
	}

	public final void setReloadPending() {
		reloadPending = true;
	}

	public final String getLastUrl() {
		return lastUrl;
	}

	public final byte[] getLastPost() {
		return lastPost;
	}

	public final WebCommand getCommand() {
		return command;
	}

	public final ConnectCameraGallery getCameraGallery() {
		return cameraGallery;
	}

	/**
	 * Uses the fragment's current activity rather than the stored one; if the fragment is
	 * detached, the LoadTimeoutTask is not posted.
	 */
	public final void reloadOnUiThread() {

		final Activity activity = fragment.getActivity();
		if (activity != null) {
			activity.runOnUiThread(new LoadTimeoutTask(this));
		}

	}

	/**
	 * Unlike resetLoadTimeout, leaves callbackCancelled true after removing the queued reloadTask.
	 */
	public final void cancelPendingCallback() {
		callbackCancelled = true;
		webView.removeCallbacks(reloadTask);
	}

	public final ProgressBar getProgressBar() {
		return progressBar;
	}

	public final String getUrl() {
		return url;
	}

}
