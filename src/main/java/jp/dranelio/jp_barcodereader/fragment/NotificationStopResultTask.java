/*
 * Runnable that applies the response to a notification stop request. It sets the checked state to
 * false and shows a toast with the response message, or a connection error text if the message is
 * null.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.model.json.response.CommonResponse;

final class NotificationStopResultTask implements Runnable {
    private final Activity activity;
    final NotificationSettingsFragment fragment;
    private final CommonResponse response;

    NotificationStopResultTask(NotificationSettingsFragment notificationsettingsfragment,
            CommonResponse commonresponse, Activity activity1) {
        fragment = notificationsettingsfragment;
        response = commonresponse;
        activity = activity1;
    }

    @Override
    public final void run() {
        // Both branches set the same checked state. Only the toast text depends on whether the
        // response carries a message.
        if (response.message != null) {
            fragment.setNotificationChecked(false);
            Toast.makeText(activity, response.message, Toast.LENGTH_SHORT).show();
        } else {
            fragment.setNotificationChecked(false);
            Toast.makeText(activity, R.string.error_connection, Toast.LENGTH_SHORT).show();
        }
    }
}
