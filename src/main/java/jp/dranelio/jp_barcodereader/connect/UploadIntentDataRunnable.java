/*
 * Opens ImageUploadActivity under request code 9 for the image at a given intent's data URI,
 * passing the dranelio ID and isWebView, the intent-based twin of UploadAttachPictureRunnable.
 */
package jp.dranelio.jp_barcodereader.connect;

import android.content.Intent;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.ImageUploadActivity;
import jp.dranelio.jp_barcodereader.model.basic.ActivityInformation;
import jp.dranelio.jp_barcodereader.model.basic.DranelioStackIntent;
import jp.dranelio.jp_barcodereader.model.user.User;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class UploadIntentDataRunnable implements Runnable
{

    UploadIntentDataRunnable(ConnectCameraGallery connectCameraGallery, Intent intent)
    {
        gallery = connectCameraGallery;
        pickIntent = intent;
    }

    @Override
    public final void run()
    {
        try
        {
            // Built from gallery.activity, whereas UploadIntentUriRunnable builds from the
            // fragment's activity.
            DranelioStackIntent intent = DranelioStackIntent.createIntent(gallery.activity);
            // The data URI is copied through unchanged, so a null one is passed along as is.
            intent.setData(pickIntent.getData());
            intent.putExtra("dranelioId", User.getInstance().getDranelioId());
            intent.putExtra("isWebView", true);
            intent.setCallActivity(new ActivityInformation(ImageUploadActivity.class));
            // Same code 9 as the attach-picture and URI-extra upload runnables.
            intent.startActivityForResult(9);
        }
        catch(Exception exception)
        {
            // Failure shows the toast and prints; the log line after the try still runs.
            Toast.makeText(gallery.fragment.getActivity().getApplicationContext(), R.string.error_picture_prepare, Toast.LENGTH_SHORT).show();
            exception.printStackTrace();
        }
        DebugLog.logError("ccc onActivityResult setImage");
    }

    final ConnectCameraGallery gallery;
    private final Intent pickIntent;
}
