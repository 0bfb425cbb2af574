/*
 * Cancel listener for the token lookup progress dialog. Cancelling runs the fragment's
 * onConnectDone at once instead of waiting for its timeout.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.content.DialogInterface;

final class TokenDialogCancelListener implements DialogInterface.OnCancelListener {

    TokenDialogCancelListener(TokenLookupTask tokenlookuptask) {
        super();
        owner = tokenlookuptask;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        owner.fragment.onConnectDone.run();
    }

    final TokenLookupTask owner;
}
