/*
 * Runnable that builds and shows an alert dialog from two string resources, wiring its button to
 * ConfirmClickListener. The listener receives this task so it can walk back to the connect
 * fragment's handler.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.util.DialogUtils;

final class ShowConfirmDialogTask implements Runnable {

    final NavigateToCameraTask task;
    private final Activity activity;

    ShowConfirmDialogTask(NavigateToCameraTask task, Activity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public final void run() {
        DialogUtils.createAlertDialog(activity, MyApplication.getResourceString(R.string.fifth),
            MyApplication.getResourceString(R.string.sixth),
            new ConfirmClickListener(this, activity)).show();
    }
}
