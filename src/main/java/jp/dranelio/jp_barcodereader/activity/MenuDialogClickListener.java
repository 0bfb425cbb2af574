/*
 * Handles the item picked in MainActivity's debug menu dialog by its index. Item 0 deletes data
 * and restarts, 1 plays a sound and posts a test notification, 2 opens TestActivity, and 3 flips
 * AppUtil.logEnabled. Any other index does nothing.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.util.AppUtil;
import jp.dranelio.jp_barcodereader.util.NotificationHelper;
import jp.dranelio.jp_barcodereader.util.SoundPlayer;

final class MenuDialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MenuDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                Toast.makeText(this.activity, "削除しました。再起動してください", Toast.LENGTH_LONG).show();
                // The toast appears at once, while the delete and restart run later through
                // DeleteFinishRunnable posted on uiHandler.
                this.activity.uiHandler.post(new DeleteFinishRunnable(this));
                return;
            case 1:
                SoundPlayer.playAsset("notify.wav");
                // The notification title is the notification_title_format resource filled with the
                // count 1.
                NotificationHelper.showNotification(String.format(MyApplication.getResourceString(R.string.notification_title_format), Integer.valueOf(1)));
                return;
            case 2:
                Intent intent = new Intent();
                intent.setClass(this.activity, TestActivity.class);
                this.activity.startActivity(intent);
                return;
            case 3:
                // Toggles the flag that marks the msId as invalid
                if (AppUtil.logEnabled) {
                    // The toast wording follows the new value: false gives the normal-state
                    // message, true gives the invalid-state message.
                    AppUtil.logEnabled = false;
                    Toast.makeText(this.activity, "msIdを正常の状態にしました", Toast.LENGTH_LONG).show();
                    return;
                }
                AppUtil.logEnabled = true;
                Toast.makeText(this.activity, "msIdを不正の状態にしました", Toast.LENGTH_LONG).show();
                return;
            default:
                return;
        }
    }
}
