package com.norbelor.appcm.model.json;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A web view ad: { "url": "page shown in the ad's web view" }
 */
public class WebViewData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String url;

    /**
     * @return null for a null json
     */
    public static WebViewData fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        WebViewData data = new WebViewData();
        data.url = AdData.optString(json, "url");
        return data;
    }

}
