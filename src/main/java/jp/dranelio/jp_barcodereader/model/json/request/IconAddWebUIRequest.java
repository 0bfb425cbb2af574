/*
 * Request carrying one icon in params. The one-argument constructor still runs BaseRequest()
 * implicitly before storing it.
 */
package jp.dranelio.jp_barcodereader.model.json.request;

import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;

public class IconAddWebUIRequest extends BaseRequest {

	public BaseIconV4 params;

	public IconAddWebUIRequest() {
		super();
	}

	public IconAddWebUIRequest(BaseIconV4 params) {
		this.params = params;
	}
}
