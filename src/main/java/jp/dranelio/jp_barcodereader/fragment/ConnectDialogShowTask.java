/*
 * Runnable that fetches the fragment's progress dialog, stores it in the fragment and shows it as
 * cancelable.
 */
package jp.dranelio.jp_barcodereader.fragment;

final class ConnectDialogShowTask implements Runnable {

    final ConnectFragmentV4 fragment;

    ConnectDialogShowTask(ConnectFragmentV4 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        try {
            fragment.progressDialog = fragment.getProgressDialog();
            // Showing only when not already visible lets the task run repeatedly without reshowing
            // the dialog.
            if (!fragment.progressDialog.isShowing()) {
                fragment.progressDialog.setCancelable(true);
                fragment.progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
