/*
 * Server reply that wraps one added icon as a CommonResponse.
 */
package jp.dranelio.jp_barcodereader.model.json.response;

@SuppressWarnings("serial")
public class IconAddResponse extends BaseResponse {
	public CommonResponse icon;
}
