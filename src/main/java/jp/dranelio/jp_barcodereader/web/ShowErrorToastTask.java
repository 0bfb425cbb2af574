/*
 * Shows a short toast with the purchase_could_not_get_item text, built like
 * ShowCommandErrorToastTask but owned by a PurchaseResultListener. Run it on the UI thread, where
 * Toast has to be created.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.R;

/**
 * エラーメッセージを表示.
 */
final class ShowErrorToastTask implements Runnable {
    /**
     * Activity.
     */
    private final Activity activity;
    /**
     * 親.
     */
    final PurchaseResultListener owner;
    /**
     * コンストラクタ.
     * @param owner 親
     * @param activity2 アクティビティ.
     */
    ShowErrorToastTask(final PurchaseResultListener owner,
                       final Activity activity2) {
        activity = activity2;
        this.owner = owner;
    }
    @Override
    public void run() {
        // The application context is used instead of the activity, so a finishing activity does
        // not cut the message short.
        Toast.makeText(activity.getApplicationContext(),
                R.string.purchase_could_not_get_item,
                Toast.LENGTH_SHORT).show();
    }
}
