/*
 * Runnable that dismisses the progressDialog of the owning runner's fragment. If the dismiss
 * fails, it prints the stack trace instead of throwing.
 */
package jp.dranelio.jp_barcodereader.fragment;

final class DismissProgressDialogTask implements Runnable {
    final BaseFragmentCallbackRunner owner;

    DismissProgressDialogTask(BaseFragmentCallbackRunner basefragmentcallbackrunner) {
        owner = basefragmentcallbackrunner;
    }

    @Override
    public final void run() {
        try {
            owner.fragment.progressDialog.dismiss();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
