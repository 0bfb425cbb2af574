/*
 * Hands attach-picture preparation to a pool thread: run wraps this object in a
 * ReadyAttachPictureRunnable, allocates it from ThreadPoolManager and starts it.
 */
package jp.dranelio.jp_barcodereader.connect;

import jp.dranelio.jp_barcodereader.model.basic.ThreadPoolManager;

final class AttachPictureThreadRunnable implements Runnable
{

    AttachPictureThreadRunnable(ConnectCameraGallery connectCameraGallery)
    {
        gallery = connectCameraGallery;
    }

    @Override
    public final void run()
    {
        ThreadPoolManager.getInstance().allocate(new ReadyAttachPictureRunnable(this)).start();
    }

    final ConnectCameraGallery gallery;
}
