/*
 * UI-thread runnable posted by UseItemTask when consumption fails. It returns the dialog to state
 * 0 and leaves it open.
 */
package jp.dranelio.jp_barcodereader.web;

import jp.dranelio.jp_barcodereader.dialogfragment.ModalDialogFragment;

/**
 * 消費エラー時、もう一度戻す.
 */
final class UseItemFailureTask implements Runnable {
    /**
     * 親.
     */
    final UseItemTask owner;
    /**
     * 対象ダイアログ.
     */
    private final ModalDialogFragment dialog;
    /**
     * コンストラクタ.
     * @param parent 親
     * @param target 対象ダイアログ
     */
    UseItemFailureTask(final UseItemTask parent, final ModalDialogFragment target) {
        owner = parent;
        dialog = target;
    }
    @Override
    public void run() {
        // The dialog is not dismissed, so it stays visible in state 0.
        dialog.setState(0);
    }
}
