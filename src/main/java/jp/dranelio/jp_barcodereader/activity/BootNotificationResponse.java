/*
 * Handles the server's reply to the push-token registration during boot, then resumes boot by
 * posting the given continuation to the activity's handler. The reply body is parsed as a
 * CommonResponse. On success, the saved notification's retry flag is cleared and the settings are
 * saved.
 */
package jp.dranelio.jp_barcodereader.activity;

import jp.dranelio.jp_barcodereader.connect.ConnectClient;
import jp.dranelio.jp_barcodereader.connect.IConnectSimpleResponse;
import jp.dranelio.jp_barcodereader.model.basic.Notification;
import jp.dranelio.jp_barcodereader.model.json.response.CommonResponse;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class BootNotificationResponse extends IConnectSimpleResponse {

	final BootTokenCallback owner;
	// 処理の継続
	private final Runnable continuation;

	BootNotificationResponse(final BootTokenCallback owner, final Runnable continuation) {
		this.owner = owner;
		this.continuation = continuation;
	}

	/**
	 * A parse error or a null result counts as failure, which leaves the retry flag unchanged.
	 */
	@Override
	public final void onResponseError(final ConnectClient client, Throwable error) {
		boolean success = false;
		try {
			DebugLog.printDebug(client.getResponseText());
			CommonResponse res = client.parseJson(CommonResponse.class);
			success = res != null && res.isSuccess();
		} catch (Exception e) {
			e.printStackTrace();
		}

		DebugLog.printDebug(">>通知の結果: " + (success ? "成功" : "失敗"));

		Notification notification = SettingsV4.getInstance().getNotification();
		if (success) {
			// OK
			notification.setRetry(false);
			try {
				// 保存する
				SettingsV4.getInstance().save();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Runs whether or not the reply succeeded, so boot proceeds either way.
		owner.activity.handler.post(continuation);
	}
}
