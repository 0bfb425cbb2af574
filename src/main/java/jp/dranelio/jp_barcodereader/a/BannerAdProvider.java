/*
 * Builds banner-size AdView holders whose ad unit id the caller supplies through createAdWithUnit.
 * Calling createAd on this provider returns null.
 */
package jp.dranelio.jp_barcodereader.a;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * バナー広告プロバイダー
 *
 */
public final class BannerAdProvider extends AdProvider {
    /**
     * バナーアド作成
     */
    @Override
    protected AdComponent createBanner(final Context context) {
        return null;
    }

    /**
     * バナーアド作成
     */
    @Override
    protected AdComponent createBannerWithUnit(final Context context, final String adUnitId) {
        final AdHolder ad = new AdHolder();
        // The context must be an Activity; any other Context fails this cast with a
        // ClassCastException.
        final AdView adView = new AdView((Activity) context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        ad.view = adView;
        return ad;
    }
}
