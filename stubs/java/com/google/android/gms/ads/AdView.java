/* Stand-in for Google Mobile Ads' AdView (not served by any registry): an empty box of the ad
 * size; loadAd fetches nothing and reports onAdLoaded on the main thread. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    AdListener adListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable loadedNotifier = new AdLoadedNotifier(this);

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(adSize.width * density));
        setMinimumHeight(Math.round(adSize.height * density));
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        handler.post(loadedNotifier);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        handler.removeCallbacks(loadedNotifier);
        adListener = null;
    }
}
