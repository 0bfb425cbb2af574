/*
 * Request carrying a type string alongside the common fields.
 */
package jp.dranelio.jp_barcodereader.model.json.request;

public class TokenRequest extends BaseRequest {

	public String type;
}
