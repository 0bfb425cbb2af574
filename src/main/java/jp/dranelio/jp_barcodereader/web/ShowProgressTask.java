/*
 * Shows the given ProgressDialog so the user cannot dismiss it. Run it on the UI thread, and the
 * dialog must later be closed by code.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.ProgressDialog;

/**
 * プログレスバーを表示.
 */
final class ShowProgressTask implements Runnable {
    /**
     * 親.
     */
    final WebCommand command;
    /**
     * プログレスバー.
     */
    private final ProgressDialog dialog;

    /**
     * コンストラクタ.
     *
     * @param parent 親
     * @param target プログレスバー
     */
    ShowProgressTask(final WebCommand parent,
                     final ProgressDialog target) {
        command = parent;
        dialog = target;
    }
    @Override
    public void run() {
        // This is set before show(), so the back key and outside taps never close the dialog; only
        // a dismiss() call from code ends it.
        dialog.setCancelable(false);
        dialog.show();
    }
}
