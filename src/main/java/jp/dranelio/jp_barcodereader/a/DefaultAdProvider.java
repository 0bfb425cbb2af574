/*
 * Builds a banner-size AdView whose ad unit id is fixed in code. createAdWithUnit falls back to
 * the base default and returns null.
 */
package jp.dranelio.jp_barcodereader.a;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * デフォルト広告プロバイダー
 *
 */
public final class DefaultAdProvider extends AdProvider {
    /**
     * バナーアド作成
     */
    @Override
    protected AdComponent createBanner(final Context context) {
        final AdHolder ad = new AdHolder();
        // Requires an Activity context; any other Context fails the cast.
        final AdView adView = new AdView((Activity) context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        ad.view = adView;
        return ad;
    }
}
