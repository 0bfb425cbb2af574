/*
 * UI-thread runnable posted by UseItemTask when consumption succeeds. It dismisses the dialog,
 * then shows a short fixed toast built from the application context.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.dialogfragment.ModalDialogFragment;

/**
 * 消費成功時.
 */
final class UseItemSuccessTask implements Runnable {
    /**
     * 親.
     */
    final UseItemTask owner;
    /**
     * Activity.
     */
    private final Activity activity;
    /**
     * 対象ダイアログ.
     */
    private final ModalDialogFragment dialog;

    /**
     * コンストラクタ.
     * @param parent 親
     * @param target 対象ダイアログ
     * @param activity2 アクティビティ
     */
    UseItemSuccessTask(final UseItemTask parent,
                final ModalDialogFragment target,
                final Activity activity2) {
        owner = parent;
        dialog = target;
        activity = activity2;

    }
    @Override
    public void run() {
        try {
            // A failed dismiss is ignored so the success toast still appears.
            dialog.dismiss();
        } catch (Exception e) {
            ;
        }
        // The message is a literal, not a string resource, so it does not follow the device
        // locale.
        Toast.makeText(activity.getApplicationContext(), "消費しました", Toast.LENGTH_SHORT).show();
    }
}
