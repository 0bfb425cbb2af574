/*
 * Reply that adds a getter exposing the histories array inherited from CommonResponse.
 */
package jp.dranelio.jp_barcodereader.model.json.response;

import jp.dranelio.jp_barcodereader.model.json.History;

@SuppressWarnings("serial")
public class UpgradeResponse extends CommonResponse {
	public History[] getHistory() {
		return histories;
	};
}
