/*
 * Connects one activity to an ad loader, plus either a popup manager or a banner, or both when the
 * five-argument constructor is used. The constructor builds the loader from the app secret. It
 * then wires the popup manager and banner so that their out-of-stock events are relayed to
 * whatever listener the client holds when the event fires. The host activity forwards its
 * lifecycle and configuration calls here, and each call is passed on to whichever component
 * exists. Fullscreen ads bypass both components: they are fetched through the loader and played by
 * starting the movie player activity.
 */
package com.norbelor.appcm;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.norbelor.appcm.functional.Either;
import com.norbelor.appcm.functional.Mapper;
import com.norbelor.appcm.model.json.AdData;
import com.norbelor.appcm.network.AdLoader;
import com.norbelor.appcm.view.PopupManager;

import java.net.SocketTimeoutException;
import java.util.HashSet;
import java.util.List;

public final class AppCmClient {
    static final String TAG = AppCmClient.class.getName();

    private final AppCmBanner appCmBanner;
    final String appSecret;
    final AdLoader adLoader;

    /**
     * Null when the client was built with usePopupManager false. Every popup-related method below
     * checks for this and then does nothing, so those calls are silent no-ops rather than errors.
     */
    private final PopupManager popupManager;
    final Activity activity;
    /**
     * Read at event time by the relay listeners installed in the constructor, so it may be set or
     * replaced after construction. Null means out-of-stock events get no callback.
     */
    OnOutOfStockListener onOutOfStockListener;

    /**
     * Uses the popup manager and no banner.
     */
    public AppCmClient(Activity activity,
                       Bundle savedInstanceState,
                       String appSecret) {
        this(activity, savedInstanceState, appSecret, null, true);
    }

    /**
     * Uses the given banner but no popup manager, so the popup, movie-end and layout methods below
     * have no effect for clients built this way.
     */
    public AppCmClient(Activity activity,
                       Bundle savedInstanceState,
                       String appSecret,
                       AppCmBanner appCmBanner) {
        this(activity, savedInstanceState, appSecret, appCmBanner, false);
    }

    public AppCmClient(Activity activity,
                       Bundle savedInstanceState,
                       String appSecret,
                       AppCmBanner appCmBanner, boolean usePopupManager) {
        this.activity = activity;
        this.appSecret = appSecret;

        // Created before the popup manager, because the popup manager is given this loader.
        adLoader = new AdLoader(activity, appSecret);

        if (usePopupManager) {
            popupManager = new PopupManager(activity, adLoader, savedInstanceState, appSecret);
            // The relay forwards to the client's current listener and returns true when none has
            // been set.
            popupManager.setOnOutOfStockListener(new OnOutOfStockListener() {
                @Override
                public boolean onOutOfStock(Type type) {
                    return onOutOfStockListener != null ?
                            onOutOfStockListener.onOutOfStock(type) : true;
                }
            });
        } else {
            popupManager = null;
        }

        this.appCmBanner = appCmBanner;
        if (this.appCmBanner != null) {
            // The banner receives the same secret as the loader, and the same relay pattern as the
            // popup manager.
            this.appCmBanner.setSecret(appSecret);
            this.appCmBanner.setOnOutOfStockListener(new OnOutOfStockListener() {
                @Override
                public boolean onOutOfStock(Type type) {
                    return onOutOfStockListener != null ?
                            onOutOfStockListener.onOutOfStock(type) : true;
                }
            });
        }
    }

    private void checkInstall() {
        List<ApplicationInfo> packages =
                activity.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);

        final HashSet<String> installedPackage = new HashSet<String>();
        for (ApplicationInfo p : packages) {
            String packageName = p.packageName;
            installedPackage.add(packageName);
        }

        adLoader.getInstallCheckList(new Mapper<Either<Exception, String[]>, Object>() {
            @Override
            public Object apply(Either<Exception, String[]> response) {
                if (response.isRight()) {
                    String[] list = response.getRight();
                    for (String packageID : list) {
                        if (installedPackage.contains(packageID)) {
                            adLoader.sendInstall(packageID);
                        }
                    }
                } else {
                    try {
                        Log.e(TAG, response.getLeft().getMessage());
                    } catch (Exception e) {
                    }
                }

                return null;
            }
        });
    }

    public final void disableAdClick2Close() {
        if (popupManager != null) {
            popupManager.disableAdClick2Close();
        }
    }

    public final void disableStartAd() {
        if (popupManager != null) {
            popupManager.disableStartAd();
        }
    }

    public final void enableAdClick2Close() {
        if (popupManager != null) {
            popupManager.enableAdClick2Close();
        }
    }

    public final void enableStartAd() {
        if (popupManager != null) {
            popupManager.enableStartAd();
        }
    }

    public final String getAppSecret() {
        return appSecret;
    }

    /**
     * False whenever there is no popup manager, regardless of any banner.
     */
    public final boolean isStarted() {
        return popupManager != null && popupManager.isStarted();
    }

    /**
     * Without a popup manager this returns true. Otherwise the popup manager's answer is returned
     * unchanged.
     */
    public final boolean onFinish() {
        if (popupManager != null) {
            return this.popupManager.onFinish();
        }
        return true;
    }

    /**
     * Pauses the banner first, then the popup manager.
     */
    public final void onPause() {
        if (appCmBanner != null) {
            appCmBanner.onPause();
        }
        if (popupManager != null) {
            popupManager.onPause();
        }
    }

    /**
     * Only the banner takes part in restart.
     */
    public final void onRestart() {
        if (appCmBanner != null) {
            appCmBanner.onRestart();
        }
    }

    public final void onResume() {
        if (appCmBanner != null) {
            appCmBanner.onResume();
        }

        if (popupManager != null) {
            popupManager.onResume();
        }
    }

    /**
     * Only popup state is saved. The banner keeps nothing in the bundle here.
     */
    public final void onSaveInstanceState(Bundle outState) {
        if (popupManager != null) {
            popupManager.onSaveInstanceState(outState);
        }
    }

    public final void onStop() {
        if (appCmBanner != null) {
            appCmBanner.onStop();
        }
        if (popupManager != null) {
            popupManager.onStop();
        }
    }

    public final void postClickMovieEndAsync() {
        if (popupManager != null) {
            popupManager.postClickMovieEndAsync();
        }
    }

    public final void postCloseMovieEndAsync() {
        if (popupManager != null) {
            popupManager.postCloseMovieEndAsync();
        }
    }

    public final void postForceMovieEndAsync() {
        if (popupManager != null) {
            popupManager.postForceMovieEndAsync();
        }
    }

    public final void setDebugOption_connectFailed(boolean b) {
        if (popupManager != null) {
            popupManager.setDebugOption_connectFailed(b);
        }
    }

    public final void setOnAdVideoClickListener(Marker mcp) {
        if (popupManager != null) {
            popupManager.setOnAdVideoClickListener(mcp);
        }
    }

    public final void setOnErrorListener(OnErrorListener listener) {
        if (popupManager != null) {
            popupManager.setOnErrorListener(listener);
        }
    }

    /**
     * Only stored here, not pushed down. The relays installed in the constructor pick it up on the
     * next event.
     */
    public final void setOnOutOfStockListener(OnOutOfStockListener listener) {
        this.onOutOfStockListener = listener;
    }

    public final void setOnPopupCancelListener(ActionListener listener) {
        if (popupManager != null) {
            popupManager.setOnPopupCancelListener(listener);
        }
    }

    public final void setOnPopupCloseListener(CompletionListener listener) {
        if (popupManager != null) {
            popupManager.setOnPopupCloseListener(listener);
        }
    }

    public final void setOnVideoErrorListener(ThymeViewListener listener) {
        if (popupManager != null) {
            popupManager.setOnVideoErrorListener(listener);
        }
    }

    public final void setParentView(ViewGroup parent) {
        if (popupManager != null) {
            popupManager.setParentView(parent);
        }
    }

    /**
     * Requests a fullscreen ad at the "start" timing. If the returned data has a movie, it
     * launches MoviePlayerActivity. If the data has no movie, or the request timed out, the
     * out-of-stock listener is told FULLSCREEN. The listener's boolean result is ignored on this
     * path.
     */
    public final void showFullscreenAd() {
        String kind = "fullscreen";
        String timing = "start";
        adLoader.getAdDataAsync(kind, timing, new Mapper<Either<Exception, AdData>, Object>() {
            @Override
            public Object apply(Either<Exception, AdData> response) {
                if (response.isRight()) {
                    AdData adData = response.getRight();
                    if (adData.hasMovie()) {
                        // The extra keys must match MoviePlayerActivity's MOVIE_DATA_KEY,
                        // APP_SECRET_KEY and "kind" keys, or the activity finds null data and
                        // finishes at once.
                        Intent intent = new Intent(activity, MoviePlayerActivity.class);
                        intent.putExtra("MovieData", adData.getCurrentMovieData());
                        intent.putExtra("AppSecret", appSecret);
                        intent.putExtra("kind", kind);

                        activity.startActivity(intent);
                    } else {
                        if (onOutOfStockListener != null) {
                            onOutOfStockListener.onOutOfStock(OnOutOfStockListener.Type.FULLSCREEN);
                        }
                    }

                } else {
                    Exception exception = response.getLeft();
                    Log.e(TAG, "showFullscreenAd", exception);
                    // Only socket timeouts count as out of stock. Any other failure is just
                    // logged.
                    if (exception instanceof SocketTimeoutException && onOutOfStockListener != null) {
                        onOutOfStockListener.onOutOfStock(OnOutOfStockListener.Type.FULLSCREEN);
                    }
                }

                return null;
            }
        });
    }

    /**
     * Both popup methods go through the same popup call, and differ only in the label passed:
     * "other" here and "finish" below.
     */
    public final void showPopupAd() {
        if (popupManager != null) {
            popupManager.showPopupAd("other");
        }
    }

    public final void showPopupFinishAd() {
        if (popupManager != null) {
            popupManager.showPopupAd("finish");
        }
    }

    public final void useDefaultLayoutSet(boolean b) {
        if (popupManager != null) {
            popupManager.useDefaultLayoutSet(b);
        }
    }

    public final void useLargeLayout(boolean b) {
        if (popupManager != null) {
            popupManager.useLargeLayout(b);
        }
    }

    public final void useTimeoutOnWebView(boolean b) {
        if (popupManager != null) {
            popupManager.useTimeoutOnWebView(b);
        }
    }
}
