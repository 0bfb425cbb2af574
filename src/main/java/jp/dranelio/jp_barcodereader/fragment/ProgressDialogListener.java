/*
 * Connection listener that controls one progress dialog through the fragment's handler. On
 * completion it posts ProgressDialogShower to show the dialog. On error it posts
 * ProgressDialogDismisser to dismiss it. Both tasks receive the dialog given here.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.ProgressDialog;

import jp.dranelio.jp_barcodereader.connect.ConnectSimpleListener;

final class ProgressDialogListener extends ConnectSimpleListener{
    private final ProgressDialog dialog;
    final IconDetailNewDecodeResultFragment fragment;

    ProgressDialogListener(IconDetailNewDecodeResultFragment cls, ProgressDialog dialog) {
        this.fragment = cls;
        this.dialog = dialog;
    }


    @Override
    public void onComplete() {
        fragment.handler.post(new ProgressDialogShower(this, dialog));
    }

    @Override
    public void onError() {
        fragment.handler.post(new ProgressDialogDismisser(this, dialog));
    }

}
