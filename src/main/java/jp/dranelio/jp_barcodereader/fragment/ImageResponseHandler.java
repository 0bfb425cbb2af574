/*
 * Handles a downloaded image. While the fragment is paused it recycles the image and does nothing
 * else. Otherwise it scales the image to a thumbSize square, keeps the result as the fragment's
 * stored thumbnail and posts ImageViewUpdater to display it.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.graphics.Bitmap;

import jp.dranelio.jp_barcodereader.connect.ConnectRetry;
import jp.dranelio.jp_barcodereader.connect.IConnectImageResponseV4;
import jp.dranelio.jp_barcodereader.connect.ImageConnect;
import jp.dranelio.jp_barcodereader.util.BitmapUtils;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class ImageResponseHandler implements IConnectImageResponseV4 {
    final IconDetailNewDecodeResultFragment fragment;

    ImageResponseHandler(IconDetailNewDecodeResultFragment cls){
        fragment = cls;
    }

    @Override
    public ConnectRetry handleRetry(ImageConnect connect, int range, Object tag,
                                    ConnectRetry retry) {
        DebugLog.printDebug(">>画像get");
        if (connect.img != null) {
            if (fragment.isPaused) {
                connect.img.recycle();
            } else {
                fragment.onceImageBitmap = connect.img;
                Bitmap scaled = BitmapUtils.scaleToSize(fragment.onceImageBitmap, fragment.thumbSize, fragment.thumbSize);
                // Once scaling has produced a separate bitmap, the full-size download is recycled
                // and only the scaled copy is kept.
                if(!scaled.equals(fragment.onceImageBitmap) && fragment.onceImageBitmap != null){
                    fragment.onceImageBitmap.recycle();
                }
                fragment.onceImageBitmap = scaled;
                fragment.handler.post(new ImageViewUpdater(this, connect));
            }
        }
        // Null is returned on every path, including when no image arrived.
        return null;
    }
}
