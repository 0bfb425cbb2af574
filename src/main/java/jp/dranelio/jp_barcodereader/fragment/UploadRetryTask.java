package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.R;

/**
 * After a failed upload, asks on the UI thread to try again and closes the upload screen.
 */
final class UploadRetryTask implements Runnable {
    private final Activity activity;
    final ImageUploadFragment fragment;

    UploadRetryTask(ImageUploadFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Toast.makeText(activity.getApplicationContext(), R.string.retry_uploadimage, Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
