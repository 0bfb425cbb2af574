/*
 * Does the same as ShowProgressIndicatorRunnable: when run, sets the gallery's progress view to
 * VISIBLE.
 */
package jp.dranelio.jp_barcodereader.connect;

import android.view.View;
final class ShowProgressRunnable implements Runnable
{

    ShowProgressRunnable(ConnectCameraGallery connectCameraGallery)
    {
        gallery = connectCameraGallery;
    }

    @Override
    public final void run()
    {
        gallery.progress.setVisibility(View.VISIBLE);
    }

    final ConnectCameraGallery gallery;
}
