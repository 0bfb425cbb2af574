/*
 * Server reply that returns the token involved in unsetting notifications.
 */
package jp.dranelio.jp_barcodereader.model.json.response;

@SuppressWarnings("serial")
public class NotificationUnsetResponse extends BaseResponse {
	public String token;

	public String getToken() {
		return token;
	}
}
