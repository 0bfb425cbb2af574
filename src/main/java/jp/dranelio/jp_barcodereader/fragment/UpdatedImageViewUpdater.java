/*
 * Posted by UpdatedImageResponseHandler, it sets the connection's bitmap on the fragment's icon
 * view without scaling or checking the layout mode.
 */
package jp.dranelio.jp_barcodereader.fragment;

import jp.dranelio.jp_barcodereader.connect.ImageConnect;

final class UpdatedImageViewUpdater implements Runnable {
    private final ImageConnect connect;
    final UpdatedImageResponseHandler parent;

    UpdatedImageViewUpdater(UpdatedImageResponseHandler cls, ImageConnect ic){
        parent = cls;
        connect = ic;
    }


    @Override
    public void run() {
        parent.fragment.iconView.setImageBitmap(connect.img);
    }
}
