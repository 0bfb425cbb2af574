/*
 * Dialog listener that starts item consumption as soon as the dialog appears. onShow sets state 1
 * and calls onCancel. onCancel starts a UseItemTask through ThreadPoolManager, and that task
 * reports back with runOnUiThread. Every show and every cancel start a new attempt, and onDismiss
 * does nothing.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;

import jp.dranelio.jp_barcodereader.dialogfragment.ModalDialogFragment;
import jp.dranelio.jp_barcodereader.model.basic.ThreadPoolManager;

/**
 * アイテムの使用を行う.<br>
 * 非同期処理のためのリスナー.
 */
final class UseItemDialogListener implements ModalDialogFragment.ModalDialogListener {
    /**
     * Activity.
     */
    private final Activity activity;
    /**
     * 親.
     */
    final WebCommand command;
    /**
     * 対象ダイアログ.
     */
    private final ModalDialogFragment dialog;
    /**
     * アイテムID.
     */
    private final String itemId;

    /**
     * コンストラクタ.
     * @param parent 親
     * @param target 対象のダイアログ
     * @param activity2 アクティビティ
     * @param item アイテムID
     */
    UseItemDialogListener(final WebCommand parent,
                          final ModalDialogFragment target,
                          final Activity activity2,
                          final String item) {
        command = parent;
        dialog = target;
        activity = activity2;
        itemId = item;
    }

    @Override
    public void onShow() {
        // State 1 is set before the work starts, and UseItemFailureTask puts it back to 0 when
        // consumption fails.
        dialog.setState(1);
        // onShow reuses onCancel so both callbacks start the attempt the same way.
        onCancel();
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onCancel() {
        // The chain is started right away, with no check for an attempt already running. Two quick
        // triggers therefore run two UseItemTasks for the same item.
        ThreadPoolManager
                .getInstance().allocateChain(
                new UseItemTask(this, activity, itemId, dialog)).start();
    }


}
