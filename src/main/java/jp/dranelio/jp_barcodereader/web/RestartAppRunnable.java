/*
 * Restarts the app from its boot screen after a progress step. run closes the progress dialog and
 * calls DranelioStackIntent.finishAll. It then launches BootActivity through a DranelioStackIntent
 * built from this activity and finishes this activity.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;
import android.app.ProgressDialog;

import jp.dranelio.jp_barcodereader.activity.BootActivity;
import jp.dranelio.jp_barcodereader.model.basic.ActivityInformation;
import jp.dranelio.jp_barcodereader.model.basic.DranelioStackIntent;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class RestartAppRunnable implements Runnable {

    /**
     * コンストラクタ.
     * 
     * @param postProgressTask
     * @param progressDialog
     * @param activity
     */
    RestartAppRunnable(final PostProgressTask postProgressTask,
            final ProgressDialog progressDialog, final Activity activity) {
        owner = postProgressTask;
        this.progressDialog = progressDialog;
        this.activity = activity;
    }

    /** 進捗ダイアログ. */
    private final ProgressDialog progressDialog;

    /** 元 Activity. */
    private final Activity activity;

    /** 所属タスク. */
    final PostProgressTask owner;

    /** {@inheritDoc} */
    @Override
    public final void run() {
        DebugLog.printDebug("main の起動");
        // Dismiss errors are ignored so the restart goes on.
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
        }
        DranelioStackIntent.finishAll(null);
        final DranelioStackIntent intent = DranelioStackIntent.createIntent(activity);
        intent.setCallActivity(new ActivityInformation(BootActivity.class));
        // activity is finished only after the new intent has been started from it.
        intent.startActivity();
        activity.finish();
    }

}
