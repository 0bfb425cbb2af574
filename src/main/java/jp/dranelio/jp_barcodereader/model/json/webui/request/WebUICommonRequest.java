/*
 * Web UI request that attaches a WebUICommonParams block to the base request fields.
 */
package jp.dranelio.jp_barcodereader.model.json.webui.request;

import jp.dranelio.jp_barcodereader.model.json.webui.WebUICommonParams;

public class WebUICommonRequest extends BaseWebUIRequest {
	public WebUICommonParams params;
}
