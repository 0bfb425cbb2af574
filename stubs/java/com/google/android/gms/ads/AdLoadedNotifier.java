/* Part of the stand-in for Google Mobile Ads' AdView (not served by any registry): reports a
 * finished load to the view's AdListener. */
package com.google.android.gms.ads;

final class AdLoadedNotifier implements Runnable {

    private final AdView adView;

    AdLoadedNotifier(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        AdListener listener = adView.adListener;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }
}
