/*
 * Dismisses whichever of the base fragment's two dialogs are non-null, the progress dialog and the
 * bar dialog, by passing each its own dismiss task through runOnUi.
 */
package jp.dranelio.jp_barcodereader.fragment;

final class BaseFragmentCallbackRunner implements Runnable {
    final BaseFragment fragment;

    BaseFragmentCallbackRunner(BaseFragment cls){
        fragment = cls;
    }

    @Override
    public void run() {
        if(fragment.progressDialog != null) {
            fragment.runOnUi(new DismissProgressDialogTask(this));
        }
        if(fragment.barProgressDialog != null){
            fragment.runOnUi(new DismissLoadingDialogTask(this));
        }
    }
}
