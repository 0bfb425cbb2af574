/*
 * Models the fields that every server reply shares: result and op codes, a message, a reason, and
 * client and server info. isSuccess and isSync compare result and op against fixed, case-sensitive
 * strings and return false when the field is null. isQuit reads client directly, so client must be
 * set before it is called.
 */
package jp.dranelio.jp_barcodereader.model.json.response;

import jp.dranelio.jp_barcodereader.model.client.ClientInfo;
import jp.dranelio.jp_barcodereader.model.server.ServerInfo;

public class BaseResponse {
	public ClientInfo client;
	public String message;
	public String op;
	public String reason;
	public String result;
	public ServerInfo server;

	public BaseResponse() {
	}

	public ClientInfo getClient() {
		return client;
	}

	public String getMessage() {
		return message;
	}

	public String getOp() {
		return op;
	}

	public String getResult() {
		return result;
	}

	public ServerInfo getServer() {
		return server;
	}

	public boolean isQuit() {
		return client.isQuit();
	}

	public boolean isSuccess() {
		return result != null && result.equals("OK");
	}

	public boolean isSync() {
		return op != null && op.equals("Sync");
	}
}
