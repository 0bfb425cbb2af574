/*
 * Displays the bitmap left in the fragment's shared bitmap field in the icon view, fit-centred. In
 * layout mode 2 it also places a thumbSize-square scaled copy on the URL button and keeps that
 * copy as the stored thumbnail.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.graphics.Bitmap;
import android.widget.ImageView;

import jp.dranelio.jp_barcodereader.util.BitmapUtils;

final class ImageBitmapRunnable implements Runnable{
    final IconDetailNewDecodeResultFragment fragment;

    ImageBitmapRunnable(IconDetailNewDecodeResultFragment cls){
        fragment = cls;
    }

    @Override
    public void run() {
        fragment.iconView.setImageBitmap(fragment.bitmap);
        fragment.iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        if(fragment.layoutMode == 2){
            Bitmap scaled = BitmapUtils.scaleToSize(fragment.bitmap, fragment.thumbSize, fragment.thumbSize);
            // The previous thumbnail is recycled before it is replaced, except when it is the new
            // scaled bitmap itself, which is about to be displayed.
            if(!scaled.equals(fragment.onceImageBitmap) && fragment.onceImageBitmap != null){
                fragment.onceImageBitmap.recycle();
            }
            // When scaling hands back the source bitmap, the stored thumbnail is not pointed at
            // it.
            if(!scaled.equals(fragment.bitmap)){
                fragment.onceImageBitmap = scaled;
            }
            try{
                fragment.urlButton.setImageBitmap(scaled);
            }catch (Exception e){

            }
        }
        // The field is cleared, so it holds a bitmap only between a fetch and this run.
        fragment.bitmap = null;
    }
}
