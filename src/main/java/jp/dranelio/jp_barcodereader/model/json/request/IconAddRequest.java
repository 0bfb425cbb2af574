/*
 * Request carrying one icon. Both constructors run BaseRequest's no-arg constructor first.
 */
package jp.dranelio.jp_barcodereader.model.json.request;

import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;

public class IconAddRequest extends BaseRequest {

	public BaseIconV4 icon;

	public IconAddRequest() {
		super();
	}
	
	public IconAddRequest(BaseIconV4 icon) {
		this.icon = icon;
	}
}
