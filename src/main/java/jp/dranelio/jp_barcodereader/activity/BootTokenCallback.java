/*
 * Receives the push-token result during boot. On failure it posts the continuation directly. On
 * success it sends the token with a BootNotificationResponse that carries the same continuation,
 * so boot resumes only after the server reply is handled.
 */
package jp.dranelio.jp_barcodereader.activity;

import jp.dranelio.jp_barcodereader.GCMReceiver;
import jp.dranelio.jp_barcodereader.connect.ConnectClient;
import jp.dranelio.jp_barcodereader.connect.RequestParam;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class BootTokenCallback implements GCMReceiver {

	final BootActivity activity;
	// 処理の継続
	private final Runnable continuation;

	BootTokenCallback(final BootActivity activity, final Runnable continuation) {
		this.activity = activity;
		this.continuation = continuation;
	}

	@Override
	public final void onError(final String errorId) {
		DebugLog.printDebug(">>token 取得に失敗しました。");

		activity.handler.post(continuation);
	}

	@Override
	public final void onSuccess(final String token) {
		DebugLog.printDebug(">>token: " + token);

		RequestParam param = ConnectClient.defaultParam();
		param.simpleResponse = new BootNotificationResponse(this, continuation);

		activity.sendToken(token, param);
	}

	/**
	 * Nothing to do here; boot continuation is driven by onError and onSuccess.
	 */
	@Override
	public final void onComplete() {
	}
}
