/*
 * Runs on the pool thread started by AttachPictureThreadRunnable and passes the fixed
 * attach_picture.jpg in external storage to gallery.readyImageUpload.
 */
package jp.dranelio.jp_barcodereader.connect;

import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.util.ActionUtil;

final class ReadyAttachPictureRunnable implements Runnable
{

    ReadyAttachPictureRunnable(AttachPictureThreadRunnable threadRunnable)
    {
        outer = threadRunnable;
    }

    @Override
    public final void run()
    {
        try
        {
            // The same file the crop launch and UploadAttachPictureRunnable point at, so all three
            // steps share one picture location.
            Uri uri = Uri.fromFile(new File(ActionUtil.getExternalStoragePath(), "attach_picture.jpg"));
            outer.gallery.readyImageUpload(uri);
        }
        catch(Throwable throwable)
        {
            // Any Throwable, not only an Exception, hides the progress view and shows the
            // picture-prepare error toast.
            outer.gallery.progress.setVisibility(View.GONE);
            throwable.printStackTrace();
            Toast.makeText(outer.gallery.fragment.getActivity().getApplicationContext(), R.string.error_picture_prepare, Toast.LENGTH_SHORT).show();
        }
    }

    final AttachPictureThreadRunnable outer;
}
