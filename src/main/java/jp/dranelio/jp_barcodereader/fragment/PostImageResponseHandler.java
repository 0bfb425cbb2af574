/*
 * Stores a non-null downloaded bitmap in the fragment's shared bitmap field and posts the given
 * callback to the fragment's handler. When no image arrived, nothing is stored or posted, and null
 * is returned either way.
 */
package jp.dranelio.jp_barcodereader.fragment;

import jp.dranelio.jp_barcodereader.connect.ConnectRetry;
import jp.dranelio.jp_barcodereader.connect.IConnectImageResponseV4;
import jp.dranelio.jp_barcodereader.connect.ImageConnect;

/**
 * 取得した画像を保持してコールバックを実行する
 */
final class PostImageResponseHandler implements IConnectImageResponseV4 {
    private final Runnable callback;
    final IconDetailNewDecodeResultFragment fragment;

    PostImageResponseHandler(IconDetailNewDecodeResultFragment cls, Runnable runable){
        fragment = cls;
        callback = runable;
    }

    @Override
    public ConnectRetry handleRetry(ImageConnect connect, int range, Object tag,
                                    ConnectRetry retry) {
        if(connect.img != null){
            // The field is set before posting, so the callback can find the bitmap when it runs.
            fragment.bitmap = connect.img;
            fragment.handler.post(callback);
        }
        return null;
    }
}
