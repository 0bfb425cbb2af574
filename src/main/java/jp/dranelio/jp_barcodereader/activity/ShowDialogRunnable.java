/*
 * Shows an alert dialog on the given activity using the restore_error_dialog title and message
 * strings. Its OK button is a DialogOkListener, which receives this runnable so it can reach the
 * TOSActivity handler through moveToCameraRunnable.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.app.Activity;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.util.DialogUtils;

final class ShowDialogRunnable implements Runnable {
    final MoveToCameraRunnable moveToCameraRunnable;
    private final Activity activity;

    ShowDialogRunnable(MoveToCameraRunnable moveToCameraRunnable, Activity activity) {
        this.moveToCameraRunnable = moveToCameraRunnable;
        this.activity = activity;
    }

    @Override
    public final void run() {
        DialogUtils.createAlertDialog(this.activity, MyApplication.getResourceString(R.string.restore_error_dialog_title), MyApplication.getResourceString(R.string.restore_error_dialog_message), new DialogOkListener(this, this.activity)).show();
    }
}
