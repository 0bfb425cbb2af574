/* Stand-in for Google Mobile Ads' AdListener (not served by any registry): the callback the app
 * overrides; the stand-in AdView calls onAdLoaded after each loadAd. */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
