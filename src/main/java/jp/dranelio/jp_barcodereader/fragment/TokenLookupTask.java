/*
 * Runnable that makes sure the notification settings screen has a GCM token before asking for the
 * notification status. A stored registration id is used at once. If there is none, or the settings
 * ask for a retry, a cancelable progress dialog is shown, registration starts and onConnectDone is
 * scheduled as a timeout.
 */
package jp.dranelio.jp_barcodereader.fragment;

import jp.dranelio.jp_barcodereader.GCMRegistrar;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class TokenLookupTask implements Runnable {

    final NotificationSettingsFragment fragment;

    TokenLookupTask(NotificationSettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        try {
            String registrationId = GCMRegistrar.getRegistrationId(fragment.getActivity());
            // An empty id counts as missing, the same as null.
            if (registrationId == null || registrationId.length() == 0
                    || SettingsV4.getInstance().getNotification().isRetry()) {
                DebugLog.printDebug(">>トークンが見つかりませんでした");

                // トークンがないので取得中のダイアログを出す
                fragment.progressDialog = fragment.createProgressDialog(fragment.activity);
                if (!fragment.progressDialog.isShowing()) {
                    fragment.progressDialog.setCancelable(true);
                    fragment.progressDialog.show();
                }
                // ダイアログキャンセル時
                fragment.progressDialog.setOnCancelListener(new TokenDialogCancelListener(this));
                // 登録する
                fragment.registerGcm(fragment.unregistrationReceiver);
                // The onConnectDone delayed by 10000 ms acts as a timeout.
                // NotificationRegisterReceiver cancels it through cancelCallback when a result
                // arrives.
                fragment.handler.postDelayed(fragment.onConnectDone, 10000L);
            } else {
                fragment.token = registrationId;
                fragment.requestNotificationStatus(fragment.token);
            }
        } catch (Throwable throwable) {
            // Any failure, including one from the registration call, posts onConnectDone at once
            // instead of waiting.
            fragment.handler.post(fragment.onConnectDone);
        }
    }

}
