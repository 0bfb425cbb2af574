/*
 * Shows a popup ad over an Android activity. showPopupAd asks the AdLoader for ad data, and its
 * callback builds either a MovieThymeView (initMovie) or a WebView (initWebView). Both paths go
 * through showAdView, which wraps the content in an inflated popup layout inside a full-screen
 * FrameLayout. removeFromParent tears the popup down and reports the movie end through
 * postMovieEndAsync, with actionSendMap recording which end actions were already posted. The host
 * must forward its lifecycle calls (onResume, onPause, onStop, onSaveInstanceState, onFinish) so
 * the start popup, the finish popup and the re-show after a rotation happen.
 */
package com.norbelor.appcm.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.norbelor.appcm.ActionListener;
import com.norbelor.appcm.CompletionListener;
import com.norbelor.appcm.Marker;
import com.norbelor.appcm.OnErrorListener;
import com.norbelor.appcm.OnOutOfStockListener;
import com.norbelor.appcm.R;
import com.norbelor.appcm.ThymeViewListener;
import com.norbelor.appcm.functional.Either;
import com.norbelor.appcm.functional.Left;
import com.norbelor.appcm.functional.Mapper;
import com.norbelor.appcm.model.json.AdData;
import com.norbelor.appcm.model.json.MovieData;
import com.norbelor.appcm.model.json.WebViewData;
import com.norbelor.appcm.network.AdLoader;
import com.norbelor.appcm.util.DeviceUtil;
import com.norbelor.appcm.util.LogUtil;
import com.norbelor.appcm.util.Util;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

public class PopupManager {
    static final String TAG = PopupManager.class.getSimpleName();
    /**
     * Prefix for every Bundle key written by onSaveInstanceState and read by restore, so the keys
     * stay apart from the host activity's own.
     */
    private static final String PREFIX = "APPCM_POPUP_";
    /**
     * Full-screen overlay built by showAdView; non-null only while a popup exists, nulled by
     * removeFromParent, and checked for a parent by isStarted.
     */
    private FrameLayout contentView;
    AdData adData;
    private Marker onAdVideoClickListener;
    String appSecret;
    private ViewGroup parentView;
    /**
     * When true, onResume skips the "start" popup; the first onResume and disableStartAd set it,
     * and enableStartAd clears it.
     */
    private boolean alreadyInitialized = false;
    /**
     * True from the moment initMovie or initWebView commits to showing an ad until
     * removeFromParent; the load callback in showPopupAd drops new ad data while it is set.
     */
    boolean adLaunched = false;
    Activity activity;

    private String timing;
    private Bundle savedInstanceState;
    private AdLoader adLoader;
    /**
     * When true, a click reported by the movie view closes the popup; otherwise the click is only
     * posted as a movie end and the popup stays open.
     */
    boolean adClick2Close = false;
    boolean useDefaultLayout = true;
    boolean useTimeoutOnWebView = true;
    private boolean useLargeLayout = false;
    /**
     * Copied from the movie view when it is removed and handed to the next custom-layout movie
     * view through setCompleted.
     */
    private boolean isCompleted = false;
    /**
     * When set, every load result in showPopupAd is replaced by a failure, so the error path runs.
     */
    boolean isDebugOption_connect_failed = false;
    private int duration = 0;
    private int rotation = 0;
    private long lastSaveTime;

    ActionListener onPopupCancelListener;
    CompletionListener onPopupCloseListener;
    private ThymeViewListener onVideoErrorListener;
    OnOutOfStockListener onOutOfStockListener;
    OnErrorListener onErrorListener;

    /**
     * Keys are the "from" values posted by postMovieEndAsync, mapped to true once posted; nothing
     * in this class clears the map.
     */
    private HashMap<String, Boolean> actionSendMap = new HashMap<String, Boolean>();

    public PopupManager(Activity activity, AdLoader adLoader, Bundle savedInstanceState, String appSecret) {
        this.activity = activity;
        this.savedInstanceState = savedInstanceState;
        this.adLoader = adLoader;
        this.appSecret = appSecret;
        // Restore runs first so the rotation check below compares against the saved rotation, save
        // time and launch flag.
        if (savedInstanceState != null) {
            restore(savedInstanceState);
        }
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // re-show the popup that was open when the activity was recreated by a rotation shortly after saving
        if (System.currentTimeMillis() - lastSaveTime < 3000 && rotation != this.rotation && adLaunched) {
            // Must be cleared before reloading, because the load callback ignores ad data while
            // adLaunched is true.
            adLaunched = false;
            showPopupAd(timing);
        }
        // Keeps the current rotation so the next onSaveInstanceState records it for the next
        // comparison.
        this.rotation = rotation;
    }


    /**
     * Returns the installed applications with metadata; showPopupAd passes this list to
     * AdData.installVerify.
     */
    final List<ApplicationInfo> getApplicationList() {
        List<ApplicationInfo> packages = activity.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        return packages;
    }

    /**
     * Fits a width:height box into the measured content area minus margins. Example with content
     * 1080x1920 px, where dpToPx gives 126 px for 42 dp and 60 px for 20 dp, timing "start",
     * 300x169: the area is 1020x1794, height is too large, so it shrinks to 1020*169/300 = 574,
     * giving 1020x574.
     */
    private FrameLayout.LayoutParams getLayoutParams(String timing, int width, int height) {
        FrameLayout.LayoutParams params;
        View contentView = activity.findViewById(android.R.id.content);
        // Without a content view, or before it is measured (size 0), the box falls back to the
        // plain dp size.
        if (contentView == null) {
            params = new FrameLayout.LayoutParams(Util.dpToPx(width, activity), Util.dpToPx(height, activity), Gravity.CENTER);
        } else {
            int contentWidth = contentView.getMeasuredWidth();
            int contentHeight = contentView.getMeasuredHeight();
            if (contentWidth > 0 && contentHeight > 0) {
                int fixedHeight;
                int fixedWidth;
                // leave room around the popup before fitting the aspect ratio
                if ("finish".equals(timing)) {
                    fixedHeight = contentHeight - Util.dpToPx(87, activity);
                    fixedWidth = contentWidth - Util.dpToPx(20, activity);
                } else {
                    fixedHeight = contentHeight - Util.dpToPx(42, activity);
                    fixedWidth = contentWidth - Util.dpToPx(20, activity);
                }

                // Cross-multiplying in long compares the two aspect ratios without division and
                // without int overflow; the side that is too large is shrunk to keep the ratio.
                if ((long) fixedHeight * width > (long) height * fixedWidth) {
                    fixedHeight = fixedWidth * height / width;
                } else {
                    fixedWidth = fixedHeight * width / height;
                }
                params = new FrameLayout.LayoutParams(fixedWidth, fixedHeight, Gravity.CENTER);
            } else {
                params = new FrameLayout.LayoutParams(Util.dpToPx(width, activity), Util.dpToPx(height, activity), Gravity.CENTER);
            }
        }
        return params;
    }

    private MovieThymeView movieThymeView;

    final void initMovie(MovieData movie, String timing) {
        if (movie == null) {
            Log.e(TAG, "movie is null");
            return;
        }

        // Marks the ad as launched before the view exists, so a second load result arriving
        // meanwhile is ignored.
        adLaunched = true;
        this.movieThymeView = new MovieThymeView(this.activity, this.savedInstanceState, appSecret, movie, timing);
        this.movieThymeView.setOnAdClickListener(new MovieThymeView.AdClickListener() {
            @Override
            public void OnAdClick(String from) {
                // With click-to-close, any click closes the popup; an "error" source closes it as
                // "close", so the posted end action is a close.
                if (adClick2Close) {
                    if (!"error".equals(from)) {
                        removeFromParent(from);
                    } else {
                        removeFromParent("close");
                    }
                } else {
                    // Without click-to-close, an error from the video posts nothing and leaves the
                    // popup in place.
                    if (!"error".equals(from)) {
                        postMovieEndAsync(from);
                    }
                }
            }
        });

        FrameLayout.LayoutParams params;
        // Custom layouts wrap their content and receive the large-layout and completed state; the
        // default layout gets a fitted 300x169 box.
        if (!useDefaultLayout) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

            this.movieThymeView.setCustomLayout(true);
            this.movieThymeView.setLargeLayout(useLargeLayout);
            this.movieThymeView.setCompleted(isCompleted);
        } else {
            this.movieThymeView.setCustomLayout(false);
            params = getLayoutParams(timing, 300, 169);
        }

        this.movieThymeView.setSkippable(movie.skippable);
        this.movieThymeView.setCaption(movie.caption);
        this.movieThymeView.setOnAdVideoClickListener(onAdVideoClickListener);
        this.movieThymeView.setOnVideoErrorListener(onVideoErrorListener);

        this.showAdView(this.movieThymeView, params, timing);
    }

    final void initWebView(WebViewData webViewData, String timing) {
        if (webViewData == null) {
            Log.e(TAG, "webView url is null");
            return;
        }
        // With no out-of-stock listener, or one returning true, the web popup is shown; a false
        // return with the finish timing and the default layout finishes the activity instead.
        if (onOutOfStockListener == null || onOutOfStockListener.onOutOfStock(OnOutOfStockListener.Type.POPUP)) {
            adLaunched = true;
            WebView webView = new WebView(this.activity);
            Util.configWebViewForAd(webView);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                    removeFromParent(null);
                    return true;
                }
            });
            webView.loadUrl(webViewData.url);

            FrameLayout.LayoutParams params = getLayoutParams(timing, 300, 250);
            // Scales a 300-px-wide page to the box width in percent; for a 1020 px box that is
            // 1020*100/300+1 = 341.
            webView.setInitialScale(params.width * 100 / 300 + 1);
            showAdView(webView, params, timing);
        } else if ("finish".equals(timing) && useDefaultLayout) {
            activity.finish();
        }
    }

    /**
     * Reads the keys written by onSaveInstanceState; missing keys give the defaults, and adData
     * stays null when no movie view existed at save time.
     */
    private void restore(Bundle savedInstanceState) {
        this.adData = (AdData) savedInstanceState.getSerializable(PREFIX + "saved");
        this.duration = savedInstanceState.getInt(PREFIX + "duration", 0);
        this.rotation = savedInstanceState.getInt(PREFIX + "rotation", 0);
        this.lastSaveTime = savedInstanceState.getLong(PREFIX + "lastSaveTime", 0);
        this.alreadyInitialized = savedInstanceState.getBoolean(PREFIX + "alreadyInitialized", false);
        this.adLaunched = savedInstanceState.getBoolean(PREFIX + "adLaunched", false);
        this.timing = savedInstanceState.getString(PREFIX + "timing");
    }

    /**
     * Each call builds a new overlay and overwrites contentView, so a popup still attached is not
     * tracked any more.
     */
    private void showAdView(View contentView, FrameLayout.LayoutParams params, String timing) {
        this.contentView = new FrameLayout(this.activity);
        // Returning true consumes every touch on the overlay, so views underneath receive none.
        this.contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        this.timing = timing;

        View popupView;
        // The finish layouts carry an exit view that closes the popup and then either notifies the
        // close listener or, without one, finishes the activity.
        if ("finish".equals(timing)) {
            if (useDefaultLayout) {
                popupView = LayoutInflater.from(this.activity).inflate(R.layout.com_norbelor_appcm_popup_finish, this.contentView, false);
            } else {
                popupView = LayoutInflater.from(this.activity).inflate(R.layout.com_norbelor_appcm_popup_finish_custom, this.contentView, false);
            }
            View exitView = popupView.findViewById(R.id.exit);
            if (exitView != null) {
                exitView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        removeFromParent("close");
                        if (onPopupCloseListener != null) {
                            onPopupCloseListener.onComplete();
                        } else {
                            activity.finish();
                        }
                    }
                });
            }
        } else {
            popupView = LayoutInflater.from(this.activity).inflate(R.layout.com_norbelor_appcm_popup, this.contentView, false);
        }

        // Any layout may carry a close view; it closes the popup and notifies the cancel listener
        // if one is set.
        View closeView = popupView.findViewById(R.id.close);
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeFromParent("close");
                    if (onPopupCancelListener != null) {
                        onPopupCancelListener.onAction();
                    }
                }
            });
        }

        // Every popup layout must contain a FrameLayout with id wrap; the ad content goes there
        // with the computed size.
        FrameLayout videoFrame = (FrameLayout) popupView.findViewById(R.id.wrap);

        videoFrame.addView(contentView, params);
        this.contentView.addView(popupView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        if (useDefaultLayout) {
            // Half-transparent black backdrop (alpha 128 of 255), only for the default layout.
            this.contentView.setBackgroundColor(Color.argb(128, 0, 0, 0));
        }

        // Attaches to the window content unless the host supplied its own parent through
        // setParentView.
        if (parentView == null) {
            activity.getWindow().addContentView(this.contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            parentView.addView(this.contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void disableAdClick2Close() {
        adClick2Close = false;
    }

    public void disableStartAd() {
        alreadyInitialized = true;
    }

    public void enableAdClick2Close() {
        adClick2Close = true;
    }

    public void enableStartAd() {
        alreadyInitialized = false;
    }

    /**
     * A key never posted gives null from the map and therefore false.
     */
    public boolean isSendPostEndAction(String key) {
        Boolean isSent = actionSendMap.get(key);
        return isSent != null && isSent;
    }

    public boolean isStarted() {
        return contentView != null && contentView.getParent() != null;
    }

    /**
     * Returns true only when an open popup was the finish popup and has just been closed. With
     * nothing open, it starts loading the finish popup and returns false; with a start popup open,
     * it closes that one and returns false.
     */
    public boolean onFinish() {
        boolean isFinished = false;
        if (isStarted()) {
            removeFromParent("close");
            isFinished = "finish".equals(timing);
        } else {
            showPopupAd("finish");
        }
        return isFinished;
    }

    public void onPause() {
        if (movieThymeView != null) {
            movieThymeView.onPause();
        }
    }

    /**
     * The "start" popup is requested on the first resume only, unless disableStartAd set the flag
     * beforehand.
     */
    public void onResume() {
        if (movieThymeView != null) {
            movieThymeView.onResume();
        }
        if (!alreadyInitialized) {
            showPopupAd("start");
        }
        alreadyInitialized = true;
    }

    public void onSaveInstanceState(Bundle outState) {
        lastSaveTime = System.currentTimeMillis();
        outState.putLong(PREFIX + "lastSaveTime", lastSaveTime);

        // Ad data and duration are saved only while a movie view exists, so restore finds them
        // only in that case.
        if (movieThymeView != null) {
            outState.putSerializable(PREFIX + "saved", adData);
            outState.putInt(PREFIX + "duration", this.duration);

            this.movieThymeView.onSaveInstanceState(outState);
        }

        outState.putBoolean(PREFIX + "alreadyInitialized", alreadyInitialized);
        outState.putBoolean(PREFIX + "adLaunched", adLaunched);
        outState.putInt(PREFIX + "rotation", this.rotation);
        outState.putString(PREFIX + "timing", timing);
    }

    /**
     * Only a movie popup is torn down on stop; a web popup stays attached.
     */
    public void onStop() {
        if (movieThymeView != null) {
            movieThymeView.onStop();

            removeFromParent("close");
        }
    }

    public void postClickMovieEndAsync() {
        postMovieEndAsync("click");
    }

    public void postCloseMovieEndAsync() {
        postMovieEndAsync("close");
    }

    /**
     * Stops the duration count and releases the player before removal, which then posts the end as
     * "finish".
     */
    public void postForceMovieEndAsync() {
        if (adData != null && adData.hasMovie() && movieThymeView != null) {
            movieThymeView.pauseDuration();
            movieThymeView.release();
            removeFromParent("finish");
        }
    }

    /**
     * Nothing is posted without movie data and a live movie view. Once "click" has been posted,
     * nothing more is; a second "close" is dropped. Example: close then click posts both, click
     * then close posts only the click.
     */
    public void postMovieEndAsync(String from) {
        if (adData != null && adData.hasMovie() && movieThymeView != null) {
            if (isSendPostEndAction("click")) {
                LogUtil.s(">>click 送信済みのため何もしません");
            } else if (isSendPostEndAction("close") && "close".equals(from)) {
                LogUtil.s(">>close 送信済みのため close を無視します");
            } else {
                LogUtil.s(">>postMovieEnd: " + from);
                // Posts the movie view's duration, the current movie's ad id, the timing, "popup"
                // and whether the video played, as a string.
                this.adLoader.postMovieEndAsync(from, this.movieThymeView.getDuration(), this.adData.getCurrentMovieData().ad_id, this.timing, "popup", Boolean.toString(movieThymeView.isPlayed()));
                setSendPostEndAction(from);
            }
        }

    }

    protected void removeFromParent(String from) {
        // Cleared first, so a new load result can show another popup after this one.
        this.adLaunched = false;
        LogUtil.s(">>removeFromParent");
        // Must run before the movie view is nulled below, because postMovieEndAsync posts nothing
        // without a movie view.
        postMovieEndAsync(from);
        if (this.movieThymeView != null) {
            isCompleted = movieThymeView.isCompleted();
            this.movieThymeView.onExit();
            this.movieThymeView = null;
        }

        if (this.contentView != null) {
            // Children are removed before the overlay itself is detached from whichever parent it
            // was added to.
            this.contentView.removeAllViews();
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
            this.contentView = null;
        }
    }

    public void setDebugOption_connectFailed(boolean isDebugOption_connect_failed) {
        this.isDebugOption_connect_failed = isDebugOption_connect_failed;
    }

    public void setOnAdVideoClickListener(Marker onAdVideoClickListener) {
        this.onAdVideoClickListener = onAdVideoClickListener;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public void setOnOutOfStockListener(OnOutOfStockListener onOutOfStockListener) {
        this.onOutOfStockListener = onOutOfStockListener;
    }

    public void setOnPopupCancelListener(ActionListener onPopupCancelListener) {
        this.onPopupCancelListener = onPopupCancelListener;
    }

    public void setOnPopupCloseListener(CompletionListener onPopupCloseListener) {
        this.onPopupCloseListener = onPopupCloseListener;
    }

    public void setOnVideoErrorListener(ThymeViewListener onVideoErrorListener) {
        this.onVideoErrorListener = onVideoErrorListener;
    }

    public void setParentView(ViewGroup parentView) {
        this.parentView = parentView;
    }

    public void setSendPostEndAction(String action) {
        actionSendMap.put(action, true);
    }

    public void showPopupAd(final String timing) {
        // Stored before the async load, so a save during loading still records the requested
        // timing.
        this.timing = timing;
        this.adLoader.getAdDataAsync("popup", timing, new Mapper<Either<Exception, AdData>, Object>() {
            @Override
            public Object apply(Either<Exception, AdData> adDataEither) {
                if (isDebugOption_connect_failed) {
                    adDataEither = new Left<Exception, AdData>(new Exception("test"));
                }
                if (adDataEither.isRight()) {
                    if (!adLaunched) { // skip when an ad is already showing
                        adData = adDataEither.getRight();
                        if (adData != null) {
                            // Ads that fail the check against installed applications are not
                            // shown, and error (0, 2) is reported.
                            if (adData.installVerify(getApplicationList())) {
                                // A movie takes precedence over web content when the ad data has
                                // both.
                                if (adData.hasMovie()) {
                                    initMovie(adData.getCurrentMovieData(), timing);
                                } else if (adData.webview != null) {
                                    initWebView(adData.webview, timing);
                                    if (onErrorListener != null) {
                                        onErrorListener.onError(1, 2);
                                    }
                                }
                            } else {
                                if (onErrorListener != null) {
                                    onErrorListener.onError(0, 2);
                                }
                            }
                        }
                    }
                } else {
                    Exception e = adDataEither.getLeft();
                    Log.e(TAG, "showPopupAd", e);
                    // Timeouts report (0, 0) and, if enabled, fall back to a web popup whose URL
                    // carries the app secret and the device id.
                    if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
                        if (onErrorListener != null) {
                            onErrorListener.onError(0, 0);
                        }
                        if (useTimeoutOnWebView) {
                            WebViewData webViewData = new WebViewData();
                            webViewData.url = "https://popup.example/webview.php?app_secret=" + appSecret + "&secret=" + new DeviceUtil(activity).getDeviceId();
                            initWebView(webViewData, timing);
                        }
                    } else if ("finish".equals(timing)) {
                        if (onErrorListener != null) {
                            onErrorListener.onError(0, -1);
                        }
                        if (useDefaultLayout) {
                            activity.finish();
                        }
                    } else {
                        if (onErrorListener != null) {
                            onErrorListener.onError(0, -1);
                        }
                    }
                }
                // The callback's return value is not used here, so null is returned.
                return null;
            }
        });
    }

    /**
     * Read at show time, so changing it affects only popups shown afterwards.
     */
    public void useDefaultLayoutSet(boolean useDefaultLayout) {
        this.useDefaultLayout = useDefaultLayout;
    }

    public void useLargeLayout(boolean useLargeLayout) {
        this.useLargeLayout = useLargeLayout;
    }

    /**
     * Controls only the timeout fallback in showPopupAd's callback.
     */
    public void useTimeoutOnWebView(boolean useTimeoutOnWebView) {
        this.useTimeoutOnWebView = useTimeoutOnWebView;
    }
}
