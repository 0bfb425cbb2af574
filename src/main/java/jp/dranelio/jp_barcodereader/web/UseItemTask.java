/*
 * Background runnable that consumes one item through BillingManager.useItem and reports to the UI
 * thread. A result code of 0 posts UseItemSuccessTask. Any other code, or any exception, posts
 * UseItemFailureTask for the same dialog.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;

import jp.dranelio.jp_barcodereader.billing.BillingManager;
import jp.dranelio.jp_barcodereader.dialogfragment.ModalDialogFragment;
import jp.dranelio.jp_barcodereader.util.DebugLog;

/**
 * 非同期使用処理.
 */
final class UseItemTask implements Runnable {
    /**
     * 親.
     */
    final UseItemDialogListener owner;
    /**
     * Activity.
     */
    private final Activity activity;
    /**
     * アイテムID.
     */
    private final String itemId;
    /**
     * 対象ダイアログ.
     */
    private final ModalDialogFragment dialog;

    /**
     * コンストラクタ.
     * @param parent 親
     * @param activity2 アクティビティ
     * @param item アイテムID
     * @param target 対象ダイアログ
     */
    UseItemTask(final UseItemDialogListener parent,
                final Activity activity2,
                final String item,
                final ModalDialogFragment target) {
        owner = parent;

        activity = activity2;
        itemId = item;
        dialog = target;
    }

    @Override
    public void run() {
        try {
            // Only 0 counts as success, and any other code is logged with its value.
            int result = BillingManager.getInstance().useItem(activity, itemId);

            if (result != 0) {
                DebugLog.printDebug("消費に失敗しました: " + result);
                try {
                    // A non-zero code holds this worker thread for one second before failure is
                    // reported, and an interrupt during the wait is ignored. Exceptions thrown by
                    // useItem itself skip this wait.
                    Thread.sleep(1000L);
                } catch (Exception e) {
                    ;
                }
                // This exception only routes the non-zero case into the catch below, so both
                // failure paths share one report.
                throw new Exception("use item error.");
            }

            activity.runOnUiThread(
                    new UseItemSuccessTask(this, dialog, activity));
        } catch (Exception e) {
            // The failure task leaves the dialog open in state 0, so a later show or cancel can
            // start another attempt.
            activity.runOnUiThread(new UseItemFailureTask(this, dialog));
        }
    }
}
