/*
 * Template for ad providers. createAd and createAdWithUnit are final and only delegate to
 * createBanner and createBannerWithUnit. A subclass must implement createBanner, while
 * createBannerWithUnit returns null unless a subclass overrides it.
 */
package jp.dranelio.jp_barcodereader.a;

import android.content.Context;

public abstract class AdProvider {
    /**
     * バナー広告作成
     */
    public final AdComponent createAd(final Context context) {
        return this.createBanner(context);
    }

    /**
     * バナー広告作成
     */
    protected abstract AdComponent createBanner(final Context context);

    public final AdComponent createAdWithUnit(final Context context, final String adUnitId) {
        return this.createBannerWithUnit(context, adUnitId);
    }

    protected AdComponent createBannerWithUnit(final Context context, final String adUnitId) {
        return null;
    }
}
