/*
 * Shows the short no-file toast on the given activity; FileSizeCheckListener posts it with
 * runOnUiThread when the picked video has no path.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.R;

final class ShowNoFileToastTask implements Runnable {
    private final Activity act;

    ShowNoFileToastTask(Activity act)
    {
        this.act = act;
    }

    @Override
    public void run() {
        Toast.makeText(act, R.string.upload_camera_file_error_nofile_message, Toast
                .LENGTH_SHORT).show();
    }
}
