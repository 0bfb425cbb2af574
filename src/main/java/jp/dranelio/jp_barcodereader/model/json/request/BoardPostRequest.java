/*
 * Request carrying one board message on top of the common fields.
 */
package jp.dranelio.jp_barcodereader.model.json.request;

import jp.dranelio.jp_barcodereader.model.json.BoardMessage;

public class BoardPostRequest extends BaseRequest {

	public BoardMessage message;
}
