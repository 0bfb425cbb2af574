package jp.dranelio.jp_barcodereader.connect;

/**
 * Makes the progress view visible. 0 is View.VISIBLE.
 */
final class ShowProgressRunnable implements Runnable
{

    ShowProgressRunnable(ConnectCameraGallery connectCameraGallery)
    {
        gallery = connectCameraGallery;
    }

    @Override
    public final void run()
    {
        gallery.progress.setVisibility(0);
    }

    final ConnectCameraGallery gallery;
}
