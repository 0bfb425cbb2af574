/*
 * Server reply that adds a list of board messages to the shared reply fields.
 */
package jp.dranelio.jp_barcodereader.model.json.response;

import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.model.json.BoardMessage;

@SuppressWarnings("serial")
public class BoardResponse extends BaseResponse {
	public ArrayList<BoardMessage> messages;
}
