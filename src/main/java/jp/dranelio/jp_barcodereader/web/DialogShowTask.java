/*
 * Attaches a listener to a ModalDialogFragment and shows that dialog in the activity hosting the
 * WebView fragment. The dialog, the listener and the status are all fixed at construction, so each
 * instance shows one dialog.
 */
package jp.dranelio.jp_barcodereader.web;

import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.dialogfragment.ModalDialogFragment;
import jp.dranelio.jp_barcodereader.util.DialogUtils;

/**
 * ダイアログを表示する.
 */
final class DialogShowTask implements Runnable {
    /**
     * 親.
     */
    final PurchaseResponse owner;
    /**
     * 対象ダイアログ.
     */
    private final ModalDialogFragment dialog;
    /**
     * 発行元ウェブビューステータス.
     */
    private final WebViewStatus status;
    /**
     * ダイアログリスナ.
     */
    private final ModalDialogFragment.ModalDialogListener listener;
    /**
     * コンストラクタ.
     * @param parent 親
     * @param target 対象ダイアログ.
     * @param listnr ダイアログリスナ.
     * @param webViewStatus 発行元ウェブビューステータス.
     */
    DialogShowTask(final PurchaseResponse parent,
                   final ModalDialogFragment target,
                   final ModalDialogFragment.ModalDialogListener listnr,
                   final WebViewStatus webViewStatus) {
        owner = parent;
        dialog = target;
        status = webViewStatus;
        listener = listnr;
    }

    @Override
    public void run() {
        // The listener is set before the dialog is shown, so any callback raised once the dialog
        // is visible already reaches it.
        dialog.setListener(listener);
        // The cast requires the fragment's host to be a BaseFragmentActivity, and getActivity()
        // returns null while the fragment is detached.
        DialogUtils.showDialogFragment(
                (BaseFragmentActivity) status.fragment.getActivity(), dialog);
    }
}
