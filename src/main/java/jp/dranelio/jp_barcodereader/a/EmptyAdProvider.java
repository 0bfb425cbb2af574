/*
 * Provides placeholder ads. Both creation paths return an AdHolder around an empty LinearLayout
 * with an empty label, and any ad unit id is ignored, so AdHolder.load marks the holder loaded
 * without requesting an ad.
 */
package jp.dranelio.jp_barcodereader.a;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 空広告プロバイダー
 *
 */
public final class EmptyAdProvider extends AdProvider {
    /**
     * バナーアド作成
     */
    @Override
    protected AdComponent createBanner(final Context context) {
        final AdHolder ad = new AdHolder();
        final LinearLayout dummyView = new LinearLayout(context);
        ad.view = dummyView;
        ad.label = "";
        return ad;
    }

    /**
     * バナーアド作成(広告ユニット指定時も空広告)
     */
    @Override
    protected AdComponent createBannerWithUnit(final Context context, final String adUnitId) {
        return this.createBanner(context);
    }
}
