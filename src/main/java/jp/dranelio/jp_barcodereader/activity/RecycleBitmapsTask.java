/*
 * Frees every bitmap in the app-wide bitmapCache and then empties the map. All of this happens
 * while holding the cache's lock, so other code synchronized on it never sees a half-cleared
 * cache.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.graphics.Bitmap;

import jp.dranelio.jp_barcodereader.MyApplication;

final class RecycleBitmapsTask implements Runnable {
    final MainActivity activity;

    RecycleBitmapsTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        synchronized (MyApplication.getInstance().bitmapCache) {
            for (String key : MyApplication.getInstance().bitmapCache.keySet()) {
                Bitmap bmp = MyApplication.getInstance().bitmapCache.get(key);
                // Bitmaps that were already recycled are skipped.
                if (!bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            MyApplication.getInstance().bitmapCache.clear();
        }
    }
}
