package jp.dranelio.jp_barcodereader.activity;

/**
 * Dismisses progressDialog3 only if it is showing, and logs any failure.
 */
final class DismissDialogRunnable implements Runnable {
    final TOSActivity activity;

    DismissDialogRunnable(TOSActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.progressDialog3.isShowing()) {
            try {
                this.activity.progressDialog3.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
