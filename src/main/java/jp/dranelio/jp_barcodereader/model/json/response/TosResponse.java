/*
 * Reply that adds terms-of-service text to all CommonResponse fields.
 */
package jp.dranelio.jp_barcodereader.model.json.response;

@SuppressWarnings("serial")
public class TosResponse extends CommonResponse {
	public String tos;

	public String getTos() {
		return tos;
	}
}
