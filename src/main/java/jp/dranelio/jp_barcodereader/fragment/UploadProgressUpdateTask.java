/*
 * Runnable that sets the upload dialog's progress to the uploaded share of the listener's total,
 * on a 0 to 90 scale.
 */
package jp.dranelio.jp_barcodereader.fragment;

final class UploadProgressUpdateTask implements Runnable {
    @Override
    public final void run() {
        // For example, 50 of 200 bytes gives 50 * 90 / 200 = 22. Nothing happens when there is no
        // dialog.
        if (listener.fragment.uploadDialog != null)
            listener.fragment.uploadDialog
                    .setProgress((int) (uploaded * 90L / listener.totalSize));
    }

    UploadProgressUpdateTask(UploadProgressListener uploadprogresslistener, long l) {
        listener = uploadprogresslistener;
        uploaded = l;
    }

    private final long uploaded;
    final UploadProgressListener listener;
}
