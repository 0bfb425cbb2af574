package jp.dranelio.jp_barcodereader.activity;

/**
 * Dismisses bootLoadingDialog only if it is showing, and logs any failure.
 */
final class DismissDialogRunnable implements Runnable {
    final TOSActivity activity;

    DismissDialogRunnable(TOSActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.bootLoadingDialog.isShowing()) {
            try {
                this.activity.bootLoadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
