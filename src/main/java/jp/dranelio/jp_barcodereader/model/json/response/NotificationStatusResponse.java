/*
 * Server reply that reports a notification status string and token; both status checks return true
 * only for the exact, case-sensitive value "On".
 */
package jp.dranelio.jp_barcodereader.model.json.response;

@SuppressWarnings("serial")
public class NotificationStatusResponse extends BaseResponse {
	public String status;
	public String token;

	public String getStatus() {
		return status;
	}

	public String getToken() {
		return token;
	}

	/**
	 * Gives the same result as isStatusOn: false for null and for any value other than "On".
	 */
	public boolean isStatusON() {
		return (this.status == null) ? false : this.status.equals("On");
	}

	public boolean isStatusOn() {
		return (this.status != null && this.status.equals("On"));
	}
}
