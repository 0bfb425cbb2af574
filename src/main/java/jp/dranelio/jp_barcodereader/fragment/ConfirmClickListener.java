/*
 * Dialog button handler that switches the main activity to the history tab and then queues a local
 * storage clear on the connect fragment's handler.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;
import android.content.DialogInterface;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.MainActivity;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

    final ShowConfirmDialogTask task;
    private final Activity activity;

    ConfirmClickListener(ShowConfirmDialogTask task, Activity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            ((MainActivity) activity).selectTab(R.id.tab_history, true);
            // The handler is reached through the chain ShowConfirmDialogTask,
            // NavigateToCameraTask, ConnectFragmentV4; the clear runs later from that handler's
            // queue, after the tab switch.
            task.task.fragment.handler.post(new ClearLocalStorageTask(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
