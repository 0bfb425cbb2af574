/*
 * Web UI request base that adds a client string to the fields of BaseRequest.
 */
package jp.dranelio.jp_barcodereader.model.json.webui.request;

import jp.dranelio.jp_barcodereader.model.json.request.BaseRequest;

public class BaseWebUIRequest extends BaseRequest {
	public String client;
}
