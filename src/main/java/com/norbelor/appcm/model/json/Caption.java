package com.norbelor.appcm.model.json;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Texts of the pause overlay of a movie: { "link": "open the site", "resume": "back to the movie" }
 */
public class Caption implements Serializable {

    private static final long serialVersionUID = 1L;

    public String link;

    public String resume;

    /**
     * @return null for a null json
     */
    public static Caption fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        Caption caption = new Caption();
        caption.link = AdData.optString(json, "link");
        caption.resume = AdData.optString(json, "resume");
        return caption;
    }

}
