/*
 * Opens ImageUploadActivity under request code 9 for an image whose URI arrives as a string extra
 * named "uri" rather than as the intent's data, adding the dranelio ID and isWebView.
 */
package jp.dranelio.jp_barcodereader.connect;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.ImageUploadActivity;
import jp.dranelio.jp_barcodereader.model.basic.ActivityInformation;
import jp.dranelio.jp_barcodereader.model.basic.DranelioStackIntent;
import jp.dranelio.jp_barcodereader.model.user.User;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class UploadIntentUriRunnable implements Runnable
{

    UploadIntentUriRunnable(ConnectCameraGallery connectCameraGallery, Intent intent)
    {
        gallery = connectCameraGallery;
        pickIntent = intent;
    }

    @Override
    public final void run()
    {
        try
        {
            // Builds from gallery.fragment.getActivity() rather than gallery.activity, so it
            // depends on the fragment's current activity.
            DranelioStackIntent intent = DranelioStackIntent.createIntent(gallery.fragment.getActivity());
            // The string is parsed into a Uri here; an intent with no extras bundle throws on this
            // line and ends in the error toast.
            intent.setData(Uri.parse(pickIntent.getExtras().getString("uri")));
            intent.putExtra("dranelioId", User.getInstance().getDranelioId());
            intent.putExtra("isWebView", true);
            intent.setCallActivity(new ActivityInformation(ImageUploadActivity.class));
            intent.startActivityForResult(9);
        }
        catch(Exception exception)
        {
            // Any failure shows the picture-prepare toast and prints; the log line below still
            // runs.
            Toast.makeText(gallery.fragment.getActivity().getApplicationContext(), R.string.error_picture_prepare, Toast.LENGTH_SHORT).show();
            exception.printStackTrace();
        }
        DebugLog.logError("ccc onActivityResult setImage");
    }

    final ConnectCameraGallery gallery;
    private final Intent pickIntent;
}
