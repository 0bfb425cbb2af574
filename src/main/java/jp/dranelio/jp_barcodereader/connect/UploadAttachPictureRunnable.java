/*
 * Opens ImageUploadActivity for the fixed attach_picture.jpg in external storage, passing the
 * user's dranelio ID and an isWebView flag of true, under request code 9.
 */
package jp.dranelio.jp_barcodereader.connect;

import android.net.Uri;
import android.widget.Toast;

import java.io.File;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.ImageUploadActivity;
import jp.dranelio.jp_barcodereader.model.basic.ActivityInformation;
import jp.dranelio.jp_barcodereader.model.basic.DranelioStackIntent;
import jp.dranelio.jp_barcodereader.model.user.User;
import jp.dranelio.jp_barcodereader.util.ActionUtil;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class UploadAttachPictureRunnable implements Runnable
{

    UploadAttachPictureRunnable(ConnectCameraGallery connectCameraGallery)
    {
        gallery = connectCameraGallery;
    }

    @Override
    public final void run()
    {
        try
        {
            DranelioStackIntent intent = DranelioStackIntent.createIntent(gallery.activity);
            intent.setData(Uri.fromFile(new File(ActionUtil.getExternalStoragePath(), "attach_picture.jpg")));
            // The ID is read from the User singleton when run executes, not when the runnable is
            // built.
            intent.putExtra("dranelioId", User.getInstance().getDranelioId());
            intent.putExtra("isWebView", true);
            intent.setCallActivity(new ActivityInformation(ImageUploadActivity.class));
            // This overload takes no fragment, unlike the crop launches, and code 9 is shared with
            // the other two upload runnables, so their results are not told apart by code alone.
            intent.startActivityForResult(9);
        }
        catch(Exception exception)
        {
            // A failure only shows the toast and prints the trace; the log line after the try runs
            // either way.
            Toast.makeText(gallery.fragment.getActivity().getApplicationContext(), R.string.error_picture_prepare, Toast.LENGTH_SHORT).show();
            exception.printStackTrace();
        }
        DebugLog.logError("ccc onActivityResult setImage");
    }

    final ConnectCameraGallery gallery;
}
