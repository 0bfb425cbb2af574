/*
 * Runnable that shows a toast with the outcome of an image download on the fragment's activity.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.widget.Toast;
import jp.dranelio.jp_barcodereader.R;

final class ImageDownloadToastTask implements Runnable {
    private final boolean success;
    final ImageDownloadFragment fragment;

    ImageDownloadToastTask(ImageDownloadFragment owner, boolean flag) {
        fragment = owner;
        success = flag;
    }

    @Override
    public final void run() {
        try {
            // A true flag selects image_download_stopped and false selects error_connection. Any
            // exception while making or showing the toast is swallowed.
            Toast.makeText(fragment.getActivity(), success ? R.string.image_download_stopped : R.string.error_connection, Toast.LENGTH_SHORT).show();
        } catch (Exception exception) {}
    }
}
