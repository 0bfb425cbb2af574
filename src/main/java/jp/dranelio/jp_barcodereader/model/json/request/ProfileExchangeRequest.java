/*
 * Request carrying one icon. The one-argument constructor implicitly runs BaseRequest() before
 * storing the icon.
 */
package jp.dranelio.jp_barcodereader.model.json.request;

import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;

public class ProfileExchangeRequest extends BaseRequest {

	public BaseIconV4 icon;

	public ProfileExchangeRequest() {
		super();
	}

	public ProfileExchangeRequest(BaseIconV4 icon) {
		this.icon = icon;
	}
}
