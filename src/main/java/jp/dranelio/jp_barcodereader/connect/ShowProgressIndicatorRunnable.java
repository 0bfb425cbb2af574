/*
 * When run, makes the gallery's progress view visible again, reversing the GONE set by the ready
 * and image-ready runnables.
 */
package jp.dranelio.jp_barcodereader.connect;

import android.view.View;
final class ShowProgressIndicatorRunnable implements Runnable
{

    ShowProgressIndicatorRunnable(ConnectCameraGallery connectCameraGallery)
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
