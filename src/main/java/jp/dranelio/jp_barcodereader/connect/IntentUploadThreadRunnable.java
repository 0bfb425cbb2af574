/*
 * Moves preparation of an intent-supplied image to a pool thread: run wraps this object and the
 * intent in a ReadyIntentUploadRunnable and starts it, and that runnable reads the intent's data
 * URI.
 */
package jp.dranelio.jp_barcodereader.connect;

import android.content.Intent;

import jp.dranelio.jp_barcodereader.model.basic.ThreadPoolManager;

final class IntentUploadThreadRunnable implements Runnable
{

    IntentUploadThreadRunnable(ConnectCameraGallery connectCameraGallery, Intent intent)
    {
        gallery = connectCameraGallery;
        pickIntent = intent;
    }

    @Override
    public final void run()
    {
        ThreadPoolManager.getInstance().allocate(new ReadyIntentUploadRunnable(this, pickIntent)).start();
    }

    final ConnectCameraGallery gallery;
    private final Intent pickIntent;
}
