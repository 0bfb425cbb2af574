/*
 * Shows a short toast with the purchase_could_not_get_item text. Run it on the UI thread. The
 * toast uses the application context, so it is not tied to the activity's window.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.R;

/**
 * アイテム取得に失敗したことを表示する.
 */
final class ShowCommandErrorToastTask implements Runnable {
    /**
     * Activity.
     */
    private final Activity activity;
    /**
     * 親.
     */
    final WebCommand command;
    /**
     * コンストラクタ.
     * @param parent 親
     * @param activity2 アクティビティ
     */
    ShowCommandErrorToastTask(final WebCommand parent,
                              final Activity activity2) {
        command = parent;
        activity = activity2;
    }
    @Override
    public void run() {
        // The application context lets the toast stay on screen even if the activity finishes
        // right after this call.
        Toast.makeText(activity.getApplicationContext(),
                R.string.purchase_could_not_get_item,
                Toast.LENGTH_SHORT).show();
    }
}
