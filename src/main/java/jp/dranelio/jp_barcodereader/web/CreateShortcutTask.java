/*
 * Builds a home-screen shortcut that reopens BootActivity for one id and type, then hands cleanup
 * to ShortcutDoneTask. run() scales the icon held by the ImageConnect to the launcher's large icon
 * size. It then broadcasts the INSTALL_SHORTCUT intent, which carries the launch intent, the title
 * and the scaled icon. Finally it recycles the source bitmap and posts ShortcutDoneTask, which
 * frees the scaled icon, opens ConfirmActivity and dismisses the dialog. new Handler() binds to
 * the calling thread's Looper, so run() must execute on a thread that has one, such as the UI
 * thread.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import jp.dranelio.jp_barcodereader.activity.BootActivity;
import jp.dranelio.jp_barcodereader.connect.ImageConnect;
import jp.dranelio.jp_barcodereader.util.BitmapUtils;
import jp.dranelio.jp_barcodereader.util.DebugLog;

/**
 * ランチャーショートカットの作成.
 */
final class CreateShortcutTask implements Runnable {
    /**
     * ID.
     */
    private final String dranelioId;
    /**
     * Activity.
     */
    private final Activity activity;
    /**
     * typeコード.
     */
    private final String type;
    /**
     * このアクティビティが発行元のコマンド.
     */
    final WebCommand command;
    /**
     * アイコン画像.
     */
    private final ImageConnect imageConnect;
    /**
     *　ショートカット名
     */
    private final String shortcutName;
    /**
     * 対象ダイアログ.
     */
    private final DialogFragment dialog;

    /**
     * コンストラクタ.
     */
    CreateShortcutTask(final WebCommand wc,
                       final String id,
                       final Activity act,
                       final String tp,
                       final ImageConnect con,
                       final String dranelioName,
                       final DialogFragment target) {
        command = wc;
        dranelioId = id;
        activity = act;
        type = tp;
        imageConnect = con;
        shortcutName = dranelioName;
        dialog = target;
    }

    @Override
    public void run() {
        DebugLog.printDebug("ショートカットの作成: " + dranelioId);

        // The shortcut fires this intent. It opens BootActivity in a new task, clears activities
        // above it, and carries the fromShortCut, type and dranelioId extras.
        Intent launchIntent = new Intent(Intent.ACTION_VIEW);
        launchIntent.setClass(activity, BootActivity.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchIntent.putExtra("fromShortCut", true);
        launchIntent.putExtra("type", type);
        launchIntent.putExtra("dranelioId", dranelioId);

        Context context = activity;
        Bitmap iconBmp = imageConnect.img;
        String title = shortcutName;
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // The launcher reports one edge length for large icons, so the icon is scaled to a
        // size-by-size square whatever the source's aspect ratio.
        final int size = activityManager.getLauncherLargeIconSize();

        // ショートカット用アイコンを生成
        Bitmap shortcutIcon = BitmapUtils.scaleToSize(iconBmp, size, size);

        // ショートカット作成
        Intent shortcutIntent = new Intent();
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, shortcutIcon);
        shortcutIntent
                .setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        // The broadcast returns at once with no result, and the launcher decides on its own
        // whether to add the shortcut. Nothing after this line depends on the shortcut actually
        // existing.
        context.sendBroadcast(shortcutIntent);

        // メモリ解放処理
        imageConnect.img.recycle();

        // Posting instead of calling run() directly makes ShortcutDoneTask execute on a later pass
        // of this thread's message loop, after run() has returned.
        new Handler().post(new ShortcutDoneTask(this,
                shortcutIcon, activity, dialog));
    }
}
