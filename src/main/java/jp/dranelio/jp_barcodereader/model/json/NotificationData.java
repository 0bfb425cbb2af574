package jp.dranelio.jp_barcodereader.model.json;

/**
 * Push notification state sent with a version-update request: the GCM token and "On" or "Off",
 * the same values notification/status/ answers with.
 */
@SuppressWarnings("unused")
public class NotificationData {

	public String token;
	public String status;

	public NotificationData() {
	}
}
