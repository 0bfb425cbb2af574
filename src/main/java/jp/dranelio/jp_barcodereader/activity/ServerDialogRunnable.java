/*
 * Builds the server information dialog for dialogActivity, stores it in activity's alertDialog and
 * then shows it. Failures while building or showing the dialog are printed and ignored. The
 * dialog's owner, dialogActivity, may differ from the activity that keeps the handle.
 */
package jp.dranelio.jp_barcodereader.activity;

import jp.dranelio.jp_barcodereader.model.server.ServerInfo;
import jp.dranelio.jp_barcodereader.util.DialogUtils;

final class ServerDialogRunnable implements Runnable {
    final BaseFragmentActivity activity;
    private final BaseFragmentActivity dialogActivity;
    private final ServerInfo serverInfo;

    ServerDialogRunnable(BaseFragmentActivity activity, ServerInfo serverInfo, BaseFragmentActivity dialogActivity) {
        this.activity = activity;
        this.serverInfo = serverInfo;
        this.dialogActivity = dialogActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            this.activity.alertDialog = DialogUtils.createServerInfoDialog(this.serverInfo, this.dialogActivity);
            this.activity.alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
