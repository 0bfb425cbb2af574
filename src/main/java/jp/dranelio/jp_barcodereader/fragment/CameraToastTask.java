/*
 * Runnable that shows the given string resource as a short toast on the stored activity. Any
 * throwable is swallowed, so it never reaches the code that posted this task.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;
import android.widget.Toast;

final class CameraToastTask implements Runnable {
    final CameraFragment fragment;
    private final Activity activity;
    private final int messageId;

    CameraToastTask(CameraFragment fragment, Activity activity, int messageId) {
        this.fragment = fragment;
        this.activity = activity;
        this.messageId = messageId;
    }

    public final void run() {
        try {
            Toast.makeText(this.activity, this.messageId, Toast.LENGTH_SHORT).show();
        } catch (Throwable th) {
        }
    }
}
