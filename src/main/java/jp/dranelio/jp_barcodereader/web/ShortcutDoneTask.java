/*
 * Final step after the shortcut broadcast. It frees the scaled icon, starts ConfirmActivity, then
 * dismisses the dialog. The launch and the dismissal each sit in their own try, so a failed launch
 * still lets the dialog close.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;

import jp.dranelio.jp_barcodereader.activity.ConfirmActivity;

/**
 * ショートカット作成後にConfirmActivityに戻る.
 */
final class ShortcutDoneTask implements Runnable {
    /**
     * 親.
     */
    final CreateShortcutTask owner;
    /**
     * Activity.
     */
    private final Activity activity;
    /**
     * Bitmap.
     */
    private final Bitmap bitmap;
    /**
     * 対象ダイアログ.
     */
    private final DialogFragment dialog;
    /**
     * コンストラクタ.
     * @param parent 親
     * @param shortcutIcon アイコン画像
     * @param act アクティビティ
     * @param target 対象ダイアログ.
     */
    ShortcutDoneTask(final CreateShortcutTask parent,
                     final Bitmap shortcutIcon,
                     final Activity act,
                     final DialogFragment target) {
        owner = parent;
        this.bitmap = shortcutIcon;
        this.activity = act;
        this.dialog = target;
    }
    @Override
    public void run() {
        // まだ解放されていなければアイコン画像を解放する
        if (bitmap.isRecycled() == false) {
            bitmap.recycle();
        }

        try {
            // 先にConfirmActivityを起動させる
            Intent intent = new Intent();
            // The explicit intent has no flags, so ConfirmActivity starts in the calling
            // activity's task.
            intent.setClass(activity, ConfirmActivity.class);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // ダイアログ消去
        try {
            // Exceptions are only printed, so nothing escapes this posted task into the Handler's
            // thread.
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
