/*
 * Bookmark holding a caption, a URL and a favicon kept as bytes until first requested, then
 * decoded once into a Bitmap that recycle frees.
 */
package jp.dranelio.jp_barcodereader.model.qr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BookMark {
	
	public String caption;
	public String url;
	/*
	バイト配列として保持しておき、必要時にBitmapにデコードする。
	このbyte配列は、Bitmapにデコードした時点でnullに差し替える。
	Bitmapを解放する時は、Bitmapをrecycle()する。
	*/
	public byte[] favicon;
	
	public Bitmap faviconImage;
	
	public boolean hasFavicon(){
		// Either form counts, since the bytes are cleared once decoded.
		return (favicon!=null&&favicon.length>0)||faviconImage!=null;
	}
	
	public Bitmap getFavicon(){
		if(faviconImage==null){
			//TODO:オプション処理の必要があるかも(とりあえずデフォルト処理)
			faviconImage = BitmapFactory.decodeByteArray(favicon, 0, favicon.length);
			favicon = null;
		}
		return faviconImage;
	}
	
	public void recycle(){
		if(faviconImage!=null && !faviconImage.isRecycled()){
			faviconImage.recycle();
			faviconImage = null;
		}
	}
	
}
