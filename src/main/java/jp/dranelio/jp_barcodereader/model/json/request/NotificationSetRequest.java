package jp.dranelio.jp_barcodereader.model.json.request;

public class NotificationSetRequest extends BaseRequest {

	public String token;

	/**
	 * Constructing this request also drains logs through the implicit BaseRequest() call.
	 */
	public NotificationSetRequest(String token) {
		this.token = token;
	}

	public String getToken() {
		return this.token;
	}
}
