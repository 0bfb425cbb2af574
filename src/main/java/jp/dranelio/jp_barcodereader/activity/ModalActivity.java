package jp.dranelio.jp_barcodereader.activity;

import android.os.Bundle;

import jp.dranelio.jp_barcodereader.dialogfragment.UploadDialogFragment;
import jp.dranelio.jp_barcodereader.util.DialogUtils;

/**
 * Translucent screen that shows an UploadDialogFragment driven by UploadDialogCallback: each
 * confirm steps the progress by 10 now and 10 more after a delay, and cancel finishes.
 */
public class ModalActivity extends BaseFragmentActivity {

    /**
     * Progress shown in the dialog, in percent;
     * UploadDialogCallback and UploadDelayedRunnable add to it.
     */
    int count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final UploadDialogFragment dialogFragment = new UploadDialogFragment();
        // The dialog requires arguments; without "title" and "message" it keeps the layout's text.
        dialogFragment.setArguments(new Bundle());
        dialogFragment.setListener(new UploadDialogCallback(this));
        DialogUtils.showDialogFragment(this, dialogFragment);
    }
}
