/*
 * When the connection reports an updated image, it posts UpdatedImageViewUpdater to show that
 * image and returns the retry object it was given. When the image is not updated, it returns null.
 */
package jp.dranelio.jp_barcodereader.fragment;

import jp.dranelio.jp_barcodereader.connect.ConnectRetry;
import jp.dranelio.jp_barcodereader.connect.IConnectImageResponseV4;
import jp.dranelio.jp_barcodereader.connect.ImageConnect;

final class UpdatedImageResponseHandler implements IConnectImageResponseV4 {
    final IconDetailNewDecodeResultFragment fragment;

    UpdatedImageResponseHandler(IconDetailNewDecodeResultFragment cls){
        fragment = cls;
    }

    @Override
    public ConnectRetry handleRetry(ImageConnect connect, int range, Object tag,
                                    ConnectRetry retry) {
        if(connect.isUpdated){
            if (connect != null) {
                fragment.handler.post(new UpdatedImageViewUpdater(this, connect));
            } else {
                if (retry == null) {
                    retry = new ConnectRetry();
                }

            }
        } else {
            // Null is returned whatever retry object came in.
            retry = null;
        }
        return retry;
    }
}
