package com.norbelor.appcm.model.json;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A text ad shown by TextPopup as a dialog:
 * { "ad_id": 1, "title": "...", "body": "...", "cancel": "cancel button", "button": "open button",
 *   "url": "opened by the button" }
 */
public class TextData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Reported to view.php; 0 means nothing is reported.
     */
    public int ad_id;

    public String title;

    public String body;

    public String cancel;

    public String button;

    public String url;

    /**
     * @return null for a null json
     */
    public static TextData fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        TextData data = new TextData();
        data.ad_id = json.optInt("ad_id", 0);
        data.title = AdData.optString(json, "title");
        data.body = AdData.optString(json, "body");
        data.cancel = AdData.optString(json, "cancel");
        data.button = AdData.optString(json, "button");
        data.url = AdData.optString(json, "url");
        return data;
    }

}
