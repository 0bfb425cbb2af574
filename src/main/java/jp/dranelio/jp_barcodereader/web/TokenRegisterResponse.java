/*
 * Finishes the token registration started by TokenRegisterReceiver once the enable request
 * answers. It closes progressDialog, sets message state on for a null exception and off otherwise,
 * saves the settings and runs onDone. onDone runs directly on the thread of this callback.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.ProgressDialog;

import jp.dranelio.jp_barcodereader.connect.ConnectClient;
import jp.dranelio.jp_barcodereader.connect.IConnectSimpleResponse;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;

final class TokenRegisterResponse extends IConnectSimpleResponse {

    /**
     * コンストラクタ.
     * 
     * @param receiver
     * @param progressDialog
     * @param onDone
     */
    TokenRegisterResponse(final TokenRegisterReceiver receiver, final ProgressDialog progressDialog,
            final Runnable onDone) {
        this.receiver = receiver;
        this.progressDialog = progressDialog;
        this.onDone = onDone;
    }

    /** 完了後コールバック. */
    private final Runnable onDone;

    /** 同期ダイアログ. */
    private final ProgressDialog progressDialog;

    /** 所属結果. */
    final TokenRegisterReceiver receiver;

    /** {@inheritDoc} */
    @Override
    public final void onResponseError(final ConnectClient client, final Throwable exception) {
        try {
            // Dismiss failures are ignored so the state is still recorded and onDone still runs.
            progressDialog.dismiss();
        } catch (Exception e) {
        }
        if (exception == null) {
            SettingsV4.getInstance().getNotification().setMessageState(true);
        } else {
            SettingsV4.getInstance().getNotification().setMessageState(false);
        }
        try {
            // A save failure is printed and does not stop onDone.
            SettingsV4.getInstance().save();
        } catch (Exception e) {
            e.printStackTrace();
        }
        onDone.run();
    }

}
