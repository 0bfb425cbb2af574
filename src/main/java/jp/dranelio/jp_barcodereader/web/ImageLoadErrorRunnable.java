/*
 * Posted by ImageLoadResponse through runOnUiThread when the icon request returns no image. It
 * shows a short connection error toast, then closes the shared progress dialog.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.dialogfragment.ProgressDialogFragment;

final class ImageLoadErrorRunnable implements Runnable {

    /**
     * コンストラクタ.
     * 
     * @param parent
     * @param activity
     * @param progress
     */
    ImageLoadErrorRunnable(ImageLoadResponse parent, Activity activity, ProgressDialogFragment progress) {
        this.parent = parent;
        this.activity = activity;
        this.progress = progress;
    }

    /** 親オブジェクト. */
    final ImageLoadResponse parent;

    /** 元 Activity. */
    private final Activity activity;

    /** 進捗ダイアログ. */
    private final ProgressDialogFragment progress;

    /** {@inheritDoc} */
    @Override
    public final void run() {
        Toast.makeText(activity, R.string.error_connection, Toast.LENGTH_SHORT).show();
        // dismiss is guarded so that an exception there is printed instead of escaping the
        // UI-thread task.
        try {
            progress.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
