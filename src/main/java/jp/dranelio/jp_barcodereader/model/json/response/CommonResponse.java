/*
 * Reply body used for single items and as the element type in icon and URL lists, carrying
 * captions, history, icon, title, token and web UI data.
 */
package jp.dranelio.jp_barcodereader.model.json.response;

import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.model.icon.LocalizableData;
import jp.dranelio.jp_barcodereader.model.json.History;
import jp.dranelio.jp_barcodereader.model.json.WebUI;

@SuppressWarnings("serial")
public class CommonResponse extends BaseResponse {
	public ArrayList<LocalizableData> caption;
	public History[] histories;
	public boolean history;
	public String iconType;
	public String iconURL;
	public String dranelioId;
	/**
	 * This field hides BaseResponse.message, so the inherited getMessage() returns the parent's
	 * field, not this one.
	 */
	public String message;
	public String opTime;
	public String reqId;
	public String title;
	public String token;
	public WebUI webUI;

	/**
	 * Checks for "Found" rather than "OK", so a reply whose result is "OK" passes isSuccess but
	 * not isFound.
	 */
	public boolean isFound() {
		return result != null && result.equals("Found");
	}
}
