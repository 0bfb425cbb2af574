/*
 * Runs 2000 ms after UploadDialogCallback.onConfirm. It adds 10 more to ModalActivity.count, shows
 * the new count as progress and sets the fragment back to state 0. For a first confirm from 0,
 * progress goes 10 and then 20.
 */
package jp.dranelio.jp_barcodereader.activity;

import jp.dranelio.jp_barcodereader.dialogfragment.UploadDialogFragment;

final class UploadDelayedRunnable implements Runnable {
    final UploadDialogCallback callback;
    private final UploadDialogFragment fragment;

    UploadDelayedRunnable(UploadDialogCallback uploadDialogCallback, UploadDialogFragment uploadDialogFragment) {
        this.callback = uploadDialogCallback;
        this.fragment = uploadDialogFragment;
    }

    @Override
    public final void run() {
        ModalActivity modalActivity = this.callback.activity;
        modalActivity.count += 10;
        this.fragment.setProgress(this.callback.activity.count);
        this.fragment.setState(0);
    }
}
