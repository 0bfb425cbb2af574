/*
 * Runnable that builds the server information dialog for the given ServerInfo and activity and
 * stores it in the fragment's alertDialog field before showing it. The fragment therefore holds
 * the dialog it displays. Exceptions from building or showing the dialog are printed and dropped.
 */
package jp.dranelio.jp_barcodereader.fragment;

import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.model.server.ServerInfo;
import jp.dranelio.jp_barcodereader.util.DialogUtils;

final class ServerDialogTask implements Runnable {
    private final BaseFragmentActivity activity;
    private final ServerInfo info;
    final BaseFragment fragment;

    ServerDialogTask(BaseFragment fragment, ServerInfo info, BaseFragmentActivity activity) {
        this.fragment = fragment;
        this.info = info;
        this.activity = activity;
    }

    public final void run() {
        try {
            this.fragment.alertDialog = DialogUtils.createServerInfoDialog(this.info, this.activity);
            this.fragment.alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
