/*
 * Runnable that dismisses the barProgressDialog of the owning runner's fragment. If the dismiss
 * fails, it prints the stack trace instead of throwing.
 */
package jp.dranelio.jp_barcodereader.fragment;

final class DismissLoadingDialogTask implements Runnable {
    final BaseFragmentCallbackRunner owner;

    DismissLoadingDialogTask(BaseFragmentCallbackRunner basefragmentcallbackrunner) {
        owner = basefragmentcallbackrunner;
    }

    @Override
    public final void run() {
        try {
            owner.fragment.barProgressDialog.dismiss();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
