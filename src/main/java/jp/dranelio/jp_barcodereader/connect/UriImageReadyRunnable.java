/*
 * Delivers a prepared image URI: when run it hides the progress view and calls
 * gallery.listener.onImageReady, showing the picture-prepare toast if either step throws.
 */
package jp.dranelio.jp_barcodereader.connect;

import android.net.Uri;
import android.view.View;
import android.widget.Toast;
import jp.dranelio.jp_barcodereader.R;

final class UriImageReadyRunnable implements Runnable
{

    UriImageReadyRunnable(ConnectCameraGallery connectCameraGallery, Uri imageUri)
    {
        gallery = connectCameraGallery;
        uri = imageUri;
    }

    @Override
    public final void run()
    {
        try
        {
            // Hidden first, so the indicator is gone even when onImageReady throws.
            gallery.progress.setVisibility(View.GONE);
            gallery.listener.onImageReady(uri);
        }
        catch(Exception exception)
        {
            Toast.makeText(gallery.fragment.getActivity().getApplicationContext(), R.string.error_picture_prepare, Toast.LENGTH_SHORT).show();
            exception.printStackTrace();
        }
    }

    final ConnectCameraGallery gallery;
    private final Uri uri;
}
