/*
 * Holds one scheduled notification as a serializable pair of a date-time string and its message
 * text; only the message has a getter.
 */
package jp.dranelio.jp_barcodereader.notify;

import java.io.Serializable;

public class LocalNotifications implements Serializable {
	private static final long serialVersionUID = -7680833472778145733L;
	public String datetime;
	public String message;

	public LocalNotifications(){}
	
	public LocalNotifications(String datetime, String message) {
		this.datetime = datetime;
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
	
}
