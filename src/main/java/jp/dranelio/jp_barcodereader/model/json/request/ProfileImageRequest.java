/*
 * Request naming one dranelio id, which is set at construction and can be changed later through
 * the setter. The common fields are gathered first.
 */
package jp.dranelio.jp_barcodereader.model.json.request;

public class ProfileImageRequest extends BaseRequest {

	public String dranelioId;

	public ProfileImageRequest(String dranelioId) {
		this.dranelioId = dranelioId;
	}

	public String getDranelioId() {
		return this.dranelioId;
	}

	public void setDranelioId(String dranelioId) {
		this.dranelioId = dranelioId;
	}
}
