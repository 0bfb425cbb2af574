package com.norbelor.appcm.model.json;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A full-screen movie ad, played by MoviePlayerActivity:
 * { "ad_id": 1, "path": "movie stream url", "url": "click url", "image": "image shown after the movie" }
 */
public class FullScreenData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Reported to view.php; 0 when the answer has none.
     */
    public int ad_id;

    public String image;

    public String path;

    public String url;

    /**
     * @return null for a null json
     */
    public static FullScreenData fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        FullScreenData data = new FullScreenData();
        data.read(json);
        return data;
    }

    final void read(JSONObject json) {
        ad_id = json.optInt("ad_id", 0);
        image = AdData.optString(json, "image");
        path = AdData.optString(json, "path");
        url = AdData.optString(json, "url");
    }

}
