/*
 * Request carrying a list of URLInfo entries. The list constructor stores the caller's list itself
 * and still runs BaseRequest() implicitly.
 */
package jp.dranelio.jp_barcodereader.model.json.request;

import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.model.json.URLInfo;

public class URLInfoRequest extends BaseRequest {

	public ArrayList<URLInfo> urls;

	public URLInfoRequest() {
		super();
	}

	public URLInfoRequest(ArrayList<URLInfo> urls) {
		this.urls = urls;
	}
}
