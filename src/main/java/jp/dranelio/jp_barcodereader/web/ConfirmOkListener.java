/*
 * Button handler for the notice dialog of ConfirmDeleteRunnable. Each click runs the stored
 * onConfirm callback directly, on the thread that delivers the click.
 */
package jp.dranelio.jp_barcodereader.web;

import android.content.DialogInterface;

final class ConfirmOkListener implements DialogInterface.OnClickListener {

    /**
     * コンストラクタ.
     * 
     * @param parent
     * @param onConfirm
     */
    ConfirmOkListener(ConfirmDeleteRunnable parent, Runnable onConfirm) {
        this.parent = parent;
        this.onConfirm = onConfirm;
    }

    /** 確認後のコールバック. */
    private final Runnable onConfirm;

    /** 親メソッド. */
    final ConfirmDeleteRunnable parent;

    /** {@inheritDoc} */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        onConfirm.run();
    }

}
