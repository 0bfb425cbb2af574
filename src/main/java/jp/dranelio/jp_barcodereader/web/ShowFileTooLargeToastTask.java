/*
 * Shows a short toast that puts the byte limit into the too-large message.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;

final class ShowFileTooLargeToastTask implements Runnable {
    private final Activity act;
    private final long sizeLimit;
    ShowFileTooLargeToastTask(Activity act, long sizeLimit)
    {
        this.act = act;
        this.sizeLimit = sizeLimit;
    }

    @Override
    public void run() {
        // Integer division by 1024 and then by 1000: a limit of 10,240,000 bytes shows as 10, and
        // any fraction is dropped.
        Toast.makeText(act, String.format(
                MyApplication
                        .getResourceString(R.string.upload_camera_file_error_too_large_message)
                , sizeLimit / 1024 / 1000), Toast.LENGTH_SHORT).show();
    }
}
