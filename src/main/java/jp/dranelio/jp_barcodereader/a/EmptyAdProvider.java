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
        // createBannerWithUnit is not overridden, so createAdWithUnit returns null for this
        // provider.
        final AdHolder ad = new AdHolder();
        // An empty layout stands in for the ad, so callers still get a non-null view and nothing
        // is loaded.
        final LinearLayout dummyView = new LinearLayout(context);
        ad.view = dummyView;
        ad.label = "";
        return ad;
    }
}
