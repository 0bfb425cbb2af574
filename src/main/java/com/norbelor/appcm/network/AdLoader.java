/*
 * AdLoader posts form fields describing the app and device to ad endpoints, parses the JSON
 * replies into AdData or string arrays, downloads ad images, and reports view and install events.
 * Every public async method queues its network work on one single-thread executor, so requests run
 * one at a time in submission order. Results are handed back through a Handler, so listeners and
 * view updates run on the thread that built this loader.
 */
package com.norbelor.appcm.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.norbelor.appcm.functional.Either;
import com.norbelor.appcm.functional.Left;
import com.norbelor.appcm.functional.Mapper;
import com.norbelor.appcm.functional.Right;
import com.norbelor.appcm.model.json.AdData;
import com.norbelor.appcm.util.DeviceUtil;
import com.norbelor.appcm.util.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A class makes loading ads via http.
 * 1. get JSON data from particular URL.
 * 2. load an image of particular app into an ImageView.
 */
public class AdLoader {
    final String appSecret;
    final DeviceUtil deviceUtil;
    /**
     * One worker thread per instance, so a slow request delays every request queued after it.
     */
    private final Executor exec = Executors.newSingleThreadExecutor();
    /**
     * A Handler built with no arguments binds to the constructing thread's Looper, so callbacks
     * reach the UI thread only when the loader is created there.
     */
    final Handler hand = new Handler();

    private static final String URL_GET_PHP = "https://api.ads.example/dranelio/get.php";
    private static final String URL_VIEW_PHP = "https://api.ads.example/dranelio/view.php";

    static final String TAG = AdLoader.class.getSimpleName();

    public static final class Action {
        public final static String CLICK = "click";
        public final static String CLOSE = "close";
        public final static String ERROR = "error";
    }

    public AdLoader(Context context, String appSecret) {
        deviceUtil = new DeviceUtil(context);
        this.appSecret = appSecret;
    }

    /**
     * Blocking call, meant for the executor thread. Transport failures from NetUtil pass through
     * as Left. Body-read or JSON errors are caught into Left. Any class other than AdData or
     * String[] returns Left before parsing. Every path yields a non-null Either.
     */
    final <T> Either<Exception, T> getJsonData(String url, Map<String, String> data, Class<T> cls) {
        Either<Exception, T> either = null;
        Either<Exception, HttpResponse> result = NetUtil.post(url, data);
        if (result.isRight()) {
            HttpResponse response = result.getRight();
            try {
                String json = EntityUtils.toString(response.getEntity());
                LogUtil.s(json);

                Object entity = null;
                if (cls == AdData.class) {
                    AdData data0 = AdData.fromJSON(new JSONObject(json));
                    entity = data0;
                } else if (cls == String[].class) {
                    // A body of ["a","b"] becomes String[]{"a","b"}; a non-string element is
                    // converted by JSONArray.getString.
                    JSONArray array = new JSONArray(json);
                    String[] bundles = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        bundles[i] = array.getString(i);
                    }
                    entity = bundles;
                } else {
                    return new Left<Exception, T>(new Exception("type not supported"));
                }
                // The cast holds because the branch taken above built an instance of exactly cls.
                @SuppressWarnings("unchecked")
                T entity2 = (T) entity;
                either = new Right<Exception, T>(entity2);
            } catch (Exception e) {
                e.printStackTrace();
                either = new Left<Exception, T>(e);
            }

        } else {
            Exception except = result.getLeft();
            either = new Left<Exception, T>(except);
        }
        return either;
    }

    final Map<String, String> makeLoadRequest() {
        return makeLoadRequest(new HashMap<String, String>());
    }

    /**
     * Fills and returns the given map itself rather than a copy. Same-named keys already present
     * are overwritten; a null map is replaced by a new one.
     */
    final Map<String, String> makeLoadRequest(Map<String, String> aparams) {
        Map<String, String> params = aparams;
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("app_secret", appSecret);
        params.put("os", "android");
        // The carrier field's key depends on the host: URL_GET_PHP contains "api.ads.example", so
        // isDebugURL returns false and the key sent is "carrier".
        if (isDebugURL(URL_GET_PHP)) {
            params.put("career", deviceUtil.getCareerName());
        } else {
            params.put("carrier", deviceUtil.getCareerName());
        }
        params.put("device", android.os.Build.DEVICE);
        params.put("model", android.os.Build.MODEL);
        params.put("secret", deviceUtil.getDeviceId());
        params.put("sdk_ver", "1.1");
        params.put("os_version", android.os.Build.VERSION.RELEASE);
        return params;
    }

    /**
     * @param listener is called on UI thread
     */
    public void getAdDataAsync(final String kind, final String timing,
                               final Mapper<Either<Exception, AdData>, ?> listener) {
        // The request is built and sent on the executor thread. The listener always receives an
        // Either, including Left on network or parse failure.
        exec.execute(new Runnable() {
            public void run() {
                final Map<String, String> params = makeLoadRequest();
                // Added after the common fields, so a key named type or timing from
                // makeLoadRequest would be overwritten.
                params.put("type", kind);
                params.put("timing", timing);
                final Either<Exception, AdData> data = getJsonData(URL_GET_PHP, params, AdData.class);
                hand.post(new Runnable() {
                    public void run() {
                        listener.apply(data);
                    }
                });
            }
        });
    }

    /**
     * <p>Loads an app image asynchronously and sets it to the given view on UI thread.</p>
     *
     * @param imgurl    URL of target image
     * @param imageView target imageView, updated on UI thread
     */
    public void getImageAsync(final String imgurl, final ImageView imageView) {
        exec.execute(new Runnable() {
            public void run() {
                String url = imgurl;
                Either<Exception, HttpResponse> res = NetUtil.get(url);
                // With a null imageView the GET still happens, but the body is never read and
                // nothing is logged.
                if (res.isRight() && imageView != null) {
                    HttpResponse response = res.getRight();
                    try {
                        byte[] bytes = EntityUtils.toByteArray(response.getEntity());
                        // decodeByteArray returns null when the bytes are not a decodable image,
                        // and that null is still posted to the view.
                        final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        hand.post(new Runnable() {
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    } catch (IOException e) {
                        // Only read errors land here; they are printed and the view keeps its
                        // current content.
                        e.printStackTrace();
                    }
                } else if (res.isLeft()) {
                    Log.e(TAG, "getImageAsync", res.getLeft());
                }

            }
        });
    }

    /**
     * Sends just the app secret and device id, not the full makeLoadRequest set. The listener
     * receives the reply's JSON array as String[].
     */
    public void getInstallCheckList(final Mapper<Either<Exception, String[]>, Object> listener) {
        exec.execute(new Runnable() {
            public void run() {
                final Map<String, String> params = new HashMap<String, String>();
                params.put("app_secret", appSecret);
                params.put("secret", deviceUtil.getDeviceId());
                final Either<Exception, String[]> result = getJsonData("http://legacy.ads.example/sdk/checklist.php", params, String[].class);
                hand.post(new Runnable() {
                    public void run() {
                        listener.apply(result);
                    }
                });
            }
        });
    }

    public boolean isDebugURL(String url) {
        // True when the host substring is absent. For example, the legacy checklist URL gives true
        // and URL_GET_PHP gives false.
        return url.indexOf("api.ads.example") == -1;
    }

    public void postMovieEndAsync(String action, final int lastPosition, final int ad_id, final String timing, final String kind) {
        // Delegates with played = null, so no played field is sent.
        postMovieEndAsync(action, lastPosition, ad_id, timing, kind, null);
    }

    /**
     * <p>Sending data for when an workflow happened at cm dialog.
     * It sending is done asynchronously.
     * For example, if user clicked the app image, method will be called to send view_time, took_click, etc.</p>
     *
     * @param action       'click' or 'close'
     * @param lastPosition duration in milliseconds
     * @param ad_id        current ad_id
     * @param timing       current timing
     * @param kind         current kind
     * @param played       a length of movie has played
     */
    public void postMovieEndAsync(final String action, final int lastPosition, final int ad_id, final String timing, final String kind, final String played) {
        // Validation happens on the caller's thread, before anything is queued. Rejected reports
        // are logged and dropped, with no request sent.
        if (lastPosition < 0) {
            Log.e(TAG, "postMovieEnd: failed with duration = " + lastPosition);
            return;
        }
        // skip about Action.ERROR
        if (Action.CLICK.equals(action) || Action.CLOSE.equals(action)) {
            // noop
        } else {
            Log.e(TAG, "postMovieEnd: failed with action = " + action);
            return;
        }
        LogUtil.s(">>duration: " + lastPosition);
        exec.execute(new Runnable() {
            public void run() {
                final Map<String, String> params = new HashMap<String, String>();
                // The return value is ignored because the map is filled in place. The next two
                // puts write the same secret and app_secret values again.
                makeLoadRequest(params);
                params.put("secret", deviceUtil.getDeviceId());
                params.put("app_secret", appSecret);
                // Milliseconds become whole seconds, truncated: 12345 becomes "12", and anything
                // under 1000 becomes "0".
                params.put("duration", String.valueOf(lastPosition / 1000));
                params.put("ad_id", String.valueOf(ad_id));
                params.put("action", action);
                params.put("timing", timing);
                params.put("kind", kind);
                if (played != null) {
                    params.put("played", played);
                    LogUtil.s(">>played: " + played);
                }
                // The response and any Left are discarded, so failed reports are not retried or
                // surfaced.
                NetUtil.post(URL_VIEW_PHP, params);
            }
        });
    }

    /**
     * Fire-and-forget install report keyed by the package name sent as scheme. The result of the
     * post is ignored.
     */
    public void sendInstall(final String packageName) {
        final String tag = TAG;
        exec.execute(new Runnable() {
            public void run() {
                Map<String, String> param = new HashMap<String, String>();
                param.put("app_secret", appSecret);
                param.put("secret", deviceUtil.getDeviceId());
                param.put("scheme", packageName);
                NetUtil.post("http://legacy.ads.example/sdk/install.php", param);
            }
        });
    }

}
