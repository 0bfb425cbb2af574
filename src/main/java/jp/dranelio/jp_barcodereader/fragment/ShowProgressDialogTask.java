/*
 * Runnable that creates a new progress dialog for the notification settings fragment, stores it in
 * fragment.progressDialog and shows it as cancelable.
 */
package jp.dranelio.jp_barcodereader.fragment;

final class ShowProgressDialogTask implements Runnable {
    final NotificationSettingsFragment fragment;

    ShowProgressDialogTask(NotificationSettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Any failure while creating or showing the dialog is only printed.
        try {
            fragment.progressDialog = fragment.createProgressDialog(fragment.activity);
            if (!fragment.progressDialog.isShowing()) {
                fragment.progressDialog.setCancelable(true);
                fragment.progressDialog.show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
