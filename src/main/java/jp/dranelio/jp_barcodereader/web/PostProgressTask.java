/*
 * Moves the end of the upgrade flow onto the UI thread. run() may be called from any thread and
 * only forwards a RestartAppRunnable, which gets the progress dialog and the activity.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * UIスレッドで後処理を行う.
 */
final class PostProgressTask implements Runnable {
    /**
     * 親.
     */
    final UpgradeResponseHandler owner;
    /**
     * Activity.
     */
    private final Activity activity;
    /**
     * プログレスバー.
     */
    private final ProgressDialog dialog;
    /**
     * コンストラクタ.
     * @param parent 親
     * @param activity2 アクティビティ
     * @param target プログレスバー
     */
    PostProgressTask(final UpgradeResponseHandler parent,
                     final Activity activity2,
                     final ProgressDialog target) {
        owner = parent;
        activity = activity2;
        dialog = target;
    }
    @Override
    public void run() {
        // runOnUiThread executes the runnable at once when already on the UI thread; otherwise it
        // queues the runnable to that thread.
        activity.runOnUiThread(new RestartAppRunnable(this, dialog, activity));
    }
}
