/*
 * Server reply that carries an array of URL entries, each a CommonResponse.
 */
package jp.dranelio.jp_barcodereader.model.json.response;

@SuppressWarnings("serial")
public class URLInfoResponse extends BaseResponse {
	public CommonResponse[] urls;
}
