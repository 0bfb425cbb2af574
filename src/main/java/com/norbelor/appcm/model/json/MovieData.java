package com.norbelor.appcm.model.json;

import org.json.JSONObject;

/**
 * A movie ad of a banner or popup. It carries the fields of FullScreenData (ad_id, path, url,
 * image), so it can itself be played by MoviePlayerActivity, and adds:
 * { "skippable": true, "scheme": "package of the advertised app", "caption": Caption,
 *   "fullscreen": FullScreenData }
 */
public class MovieData extends FullScreenData {

    private static final long serialVersionUID = 1L;

    public boolean skippable;

    /**
     * Package name of the advertised app, or null. AdData.installVerify drops the movie when it is
     * installed.
     */
    public String scheme;

    public Caption caption;

    /**
     * The full-screen movie a click on the banner opens, or null (the click then opens url).
     */
    public FullScreenData fullscreen;

    /**
     * @return null for a null json
     */
    public static MovieData fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        MovieData data = new MovieData();
        data.read(json);
        data.skippable = json.optBoolean("skippable", false);
        data.scheme = AdData.optString(json, "scheme");
        data.caption = Caption.fromJSON(json.optJSONObject("caption"));
        data.fullscreen = FullScreenData.fromJSON(json.optJSONObject("fullscreen"));
        return data;
    }

}
