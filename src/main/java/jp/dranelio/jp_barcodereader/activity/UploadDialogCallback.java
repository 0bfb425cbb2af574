/*
 * Listener for ModalActivity's UploadDialogFragment. Cancel finishes the activity. Confirm sets
 * state 1, raises the shared count by 10 and shows it, then schedules UploadDelayedRunnable.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.os.Handler;

import jp.dranelio.jp_barcodereader.dialogfragment.UploadDialogFragment;

final class UploadDialogCallback implements UploadDialogFragment.UploadDialogListener {
    final ModalActivity activity;

    UploadDialogCallback(ModalActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        this.activity.finish();
    }

    @Override
    public final void onStart(UploadDialogFragment dialogFragment) {
    }

    @Override
    public final void onConfirm(UploadDialogFragment dialogFragment) {
        dialogFragment.setState(1);
        ModalActivity modalActivity = this.activity;
        modalActivity.count += 10;
        dialogFragment.setProgress(modalActivity.count);
        // new Handler() binds to the calling thread's looper, so onConfirm must run on a thread
        // that has one, such as the UI thread.
        new Handler().postDelayed(new UploadDelayedRunnable(this, dialogFragment), 2000L);
    }
}
