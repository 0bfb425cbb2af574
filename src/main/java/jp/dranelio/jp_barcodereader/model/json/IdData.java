package jp.dranelio.jp_barcodereader.model.json;

/**
 * Pairs a temporary id with an dranelio id. The no-arg constructor leaves both null.
 */
@SuppressWarnings("unused")
public class IdData {

	public String tempId;
	public String dranelioId;

	public IdData() {
	}

	public IdData(String tempId, String dranelioId) {

		this.tempId = tempId;
		this.dranelioId = dranelioId;
	}

	public String getDranelioId() {
		return dranelioId;
	}

	public String getTempId() {
		return tempId;
	}

	public void setDranelioId(String dranelioId) {
		this.dranelioId = dranelioId;
	}

	public void setTempId(String tempId) {
		this.tempId = tempId;
	}
}
