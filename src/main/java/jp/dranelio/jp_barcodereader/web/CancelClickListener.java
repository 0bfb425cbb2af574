/*
 * Click handler for the negative button of the connection error dialog built by
 * ConfirmDialogRunnable. It does nothing itself, so pressing that button only closes the dialog.
 */
package jp.dranelio.jp_barcodereader.web;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

    /**
     * コンストラクタ.
     * 
     * @param parent
     */
    CancelClickListener(ConfirmDialogRunnable parent) {
        this.parent = parent;
    }

    /** 親メソッド. */
    final ConfirmDialogRunnable parent;

    /** {@inheritDoc} */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    }

}
