/*
 * Runnable for a failed image upload. It shows the toast_upload_failed message using the
 * application context and then finishes the activity without setting a result.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;
import android.widget.Toast;
import jp.dranelio.jp_barcodereader.R;

final class UploadFinishTask implements Runnable {
    private final Activity activity;
    final ImageUploadFragment fragment;

    UploadFinishTask(ImageUploadFragment imageuploadfragment, Activity activity1) {
        fragment = imageuploadfragment;
        activity = activity1;
    }

    @Override
    public final void run() {
        Toast.makeText(activity.getApplicationContext(), R.string.toast_upload_failed, Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
