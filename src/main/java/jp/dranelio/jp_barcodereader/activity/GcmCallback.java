/*
 * Receives the outcome of token registration for TOSActivity. Success and error both first cancel
 * the pending timeoutRunnable, so the timeout cannot also fire. On success the token goes to
 * registerWithToken; on error the activity falls back to launchMain(null).
 */
package jp.dranelio.jp_barcodereader.activity;

import jp.dranelio.jp_barcodereader.GCMReceiver;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class GcmCallback implements GCMReceiver {
    final TOSActivity activity;

    GcmCallback(TOSActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(String token) {
        this.activity.handler.removeCallbacks(this.activity.timeoutRunnable);
        DebugLog.logWithTimestamp("gcm success: " + token);
        this.activity.registerWithToken(token);
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onError(String code) {
        this.activity.handler.removeCallbacks(this.activity.timeoutRunnable);
        DebugLog.logWithTimestamp("GCMIntentService::onError gcm err=" + code);
        this.activity.launchMain(null);
    }
}
