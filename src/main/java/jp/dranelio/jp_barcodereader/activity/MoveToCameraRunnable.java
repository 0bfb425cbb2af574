/*
 * Logs a debug line, then posts a ShowDialogRunnable on TOSActivity's handler. It passes itself
 * along so the dialog's OK listener can later reach that same handler.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.app.Activity;

import jp.dranelio.jp_barcodereader.util.DebugLog;

final class MoveToCameraRunnable implements Runnable {
    final TOSActivity activity;
    private final Activity activity2;

    MoveToCameraRunnable(TOSActivity tosActivity, Activity activity) {
        this.activity = tosActivity;
        this.activity2 = activity;
    }

    @Override
    public final void run() {
        DebugLog.printDebug(">>カメラに遷移");
        this.activity.handler.post(new ShowDialogRunnable(this, this.activity2));
    }
}
