/*
 * Handles push registration during an upgrade step. On result 0 the id is stored as the token and
 * notifications are enabled with a TokenRegisterResponse, which takes over closing progressDialog
 * and running onDone. On any other result the dialog is closed, message state is turned off and
 * saved, and onDone runs at once on the calling thread.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.ProgressDialog;

import jp.dranelio.jp_barcodereader.GCMReceiverEx;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class TokenRegisterReceiver extends GCMReceiverEx {

    /**
     * コンストラクタ.
     * 
     * @param upgradeResponseHandler
     * @param webViewStatus
     * @param progressDialog
     * @param onDone
     */
    TokenRegisterReceiver(final UpgradeResponseHandler upgradeResponseHandler, final WebViewStatus webViewStatus,
            final ProgressDialog progressDialog, final Runnable onDone) {
        owner = upgradeResponseHandler;
        this.webViewStatus = webViewStatus;
        this.progressDialog = progressDialog;
        this.onDone = onDone;
    }

    /** 完了後コールバック. */
    private final Runnable onDone;

    /** WebView 状態. */
    private final WebViewStatus webViewStatus;

    /** 所属タスク. */
    final UpgradeResponseHandler owner;

    /** 同期ダイアログ. */
    private final ProgressDialog progressDialog;

    /** {@inheritDoc} */
    @Override
    public final void handleResult(final int result, final String id) {
        DebugLog.printDebug("通知結果: " + result + "  id=" + id);
        if (result == 0) {
            SettingsV4.getInstance().getNotification().setToken(id);
            // The dialog stays open here and is closed once the enable request answers.
            webViewStatus.fragment.enableNotification(id, new TokenRegisterResponse(this, progressDialog, onDone));
        } else {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            try {
                SettingsV4.getInstance().getNotification().setMessageState(false);
                SettingsV4.getInstance().save();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after the save attempt, whether or not the save succeeded.
            onDone.run();
        }
    }

}
