/*
 * Records the outcome of the notification enable request sent by PushRegisterReceiver. A null
 * exception turns message state on, any exception turns it off, and the settings are then saved.
 */
package jp.dranelio.jp_barcodereader.web;

import jp.dranelio.jp_barcodereader.connect.ConnectClient;
import jp.dranelio.jp_barcodereader.connect.IConnectSimpleResponse;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;

final class PushRegisterResponse extends IConnectSimpleResponse {

    /**
     * コンストラクタ.
     * 
     * @param parent
     */
    PushRegisterResponse(PushRegisterReceiver parent) {
        this.parent = parent;
    }

    /** 親indicator. */
    final PushRegisterReceiver parent;

    /** {@inheritDoc} */
    @Override
    public final void onResponseError(final ConnectClient connect, final Throwable exception) {
        if (exception == null) {
            SettingsV4.getInstance().getNotification().setMessageState(true);
        } else {
            SettingsV4.getInstance().getNotification().setMessageState(false);
        }
        try {
            // A save failure is swallowed without logging.
            SettingsV4.getInstance().save();
        } catch (Exception e) {
        }
    }

}
