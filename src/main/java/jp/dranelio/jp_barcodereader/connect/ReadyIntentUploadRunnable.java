/*
 * Pool-thread counterpart of ReadyAttachPictureRunnable for an intent-supplied image: the intent's
 * data URI goes to gallery.readyImageUpload, and any Throwable hides the progress view and shows
 * the picture-prepare error toast.
 */
package jp.dranelio.jp_barcodereader.connect;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;
import jp.dranelio.jp_barcodereader.R;

final class ReadyIntentUploadRunnable implements Runnable
{

    ReadyIntentUploadRunnable(IntentUploadThreadRunnable threadRunnable, Intent intent)
    {
        outer = threadRunnable;
        pickIntent = intent;
    }

    @Override
    public final void run()
    {
        try
        {
            // The URI is passed on unchecked, so a null one reaches readyImageUpload.
            Uri uri = pickIntent.getData();
            outer.gallery.readyImageUpload(uri);
        }
        catch(Throwable throwable)
        {
            outer.gallery.progress.setVisibility(View.GONE);
            throwable.printStackTrace();
            Toast.makeText(outer.gallery.fragment.getActivity().getApplicationContext(), R.string.error_picture_prepare, Toast.LENGTH_SHORT).show();
        }
    }

    final IntentUploadThreadRunnable outer;
    private final Intent pickIntent;
}
