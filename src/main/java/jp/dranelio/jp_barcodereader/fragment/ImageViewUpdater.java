/*
 * Posted by ImageResponseHandler. In layout mode 2 it puts the stored scaled thumbnail on the URL
 * button and prints any error. In other modes it shows the connection's bitmap in the icon view,
 * fit-centred.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.widget.ImageView;

import jp.dranelio.jp_barcodereader.connect.ImageConnect;

final class ImageViewUpdater implements Runnable {
    private final ImageConnect connect;
    final ImageResponseHandler parent;

    ImageViewUpdater(ImageResponseHandler cls, ImageConnect ic){
        parent = cls;
        connect = ic;
    }

    @Override
    public void run() {
        if(parent.fragment.layoutMode == 2){
            // 画像更新
            try{
                parent.fragment.urlButton.setImageBitmap(parent.fragment.onceImageBitmap);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            parent.fragment.iconView.setImageBitmap(connect.img);
            parent.fragment.iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }
}
