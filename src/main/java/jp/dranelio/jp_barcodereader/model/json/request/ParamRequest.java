/*
 * Request whose params field is the caller's own map, stored by reference without copying.
 */
package jp.dranelio.jp_barcodereader.model.json.request;

import java.util.HashMap;

public class ParamRequest extends BaseRequest {

	public HashMap<String, Object> params;

	public ParamRequest(HashMap<String, Object> params) {

		this.params = params;
	}
}
