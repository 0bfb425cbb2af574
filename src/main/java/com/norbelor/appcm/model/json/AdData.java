package com.norbelor.appcm.model.json;

import android.content.pm.ApplicationInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One answer of get.php. Every part is optional:
 * <pre>
 * {
 *   "movies":  [ MovieData, ... ],
 *   "webview": { "url": "..." },
 *   "text":    { "ad_id": 1, "title": "...", "body": "...", "cancel": "...", "button": "...", "url": "..." }
 * }
 * </pre>
 * A movie comes before the web view wherever both are given. An answer with none of the parts is
 * the out-of-stock answer: hasMovie is false, webview and text are null, and installVerify
 * returns false. Kept in Bundles and Parcels, so it and its parts are Serializable.
 */
public class AdData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Movies in the server's order. installVerify drops the ones that are not to be shown, so the
     * first one left is the current one.
     */
    final List<MovieData> movies = new ArrayList<MovieData>();

    /**
     * null when the answer has no web view.
     */
    public WebViewData webview;

    /**
     * null when the answer has no text ad.
     */
    public TextData text;

    public static AdData fromJSON(JSONObject json) throws JSONException {
        AdData adData = new AdData();
        JSONArray movies = json.optJSONArray("movies");
        if (movies != null) {
            for (int i = 0; i < movies.length(); i++) {
                adData.movies.add(MovieData.fromJSON(movies.getJSONObject(i)));
            }
        }
        adData.webview = WebViewData.fromJSON(json.optJSONObject("webview"));
        adData.text = TextData.fromJSON(json.optJSONObject("text"));
        return adData;
    }

    public boolean hasMovie() {
        return !movies.isEmpty();
    }

    /**
     * @return the movie to show now, or null when there is none
     */
    public MovieData getCurrentMovieData() {
        return movies.isEmpty() ? null : movies.get(0);
    }

    /**
     * Drops the movies whose advertised app (scheme) is already installed, since they advertise
     * nothing new to this device.
     *
     * @param installedApps the apps installed on the device
     * @return whether anything is left to show: a movie or the web view
     */
    public boolean installVerify(List<ApplicationInfo> installedApps) {
        Set<String> installed = new HashSet<String>();
        if (installedApps != null) {
            for (ApplicationInfo app : installedApps) {
                installed.add(app.packageName);
            }
        }
        for (Iterator<MovieData> it = movies.iterator(); it.hasNext(); ) {
            MovieData movie = it.next();
            if (movie.scheme != null && installed.contains(movie.scheme)) {
                it.remove();
            }
        }
        return hasMovie() || webview != null;
    }

    /**
     * @return the string under key, or null when the key is missing or JSON null
     */
    static String optString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key, null);
    }

}
