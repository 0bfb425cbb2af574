/*
 * Wraps one ad view for the ad lifecycle. load requests an ad once, and resume, pause and destroy
 * forward to the view. Only an AdView receives these calls; any other view, such as the
 * LinearLayout from EmptyAdProvider, is accepted and left alone.
 */
package jp.dranelio.jp_barcodereader.a;

import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * 広告
 *
 */
public final class AdHolder extends AdComponent {
    /**
     * 広告用ビュー
     */
    public View view;

    /**
     * ラベル
     */
    public String label;

    /**
     * 広告読み込み済みフラグ
     */
    protected boolean loaded = false;

    /**
     * ビューを返します。
     * @return ビュー
     */
    @Override
    public View getView() {
        return this.view;
    }

    /**
     * 広告を読み込みます。読み込みは一度だけ行われます。
     */
    @Override
    public void load() {
        // With a null view nothing happens and loaded stays false, so a load call made after view
        // is set still requests an ad.
        if (this.view != null && !this.loaded) {
            if (this.view instanceof AdView) {
                ((AdView) this.view).loadAd(new AdRequest.Builder().build());
            }
            // loaded is set even when the view is not an AdView, so repeat calls never request
            // twice and placeholder views count as loaded without any request.
            this.loaded = true;
        }
    }

    /**
     * 広告を再開させます。
     */
    @Override
    public void resume() {
        // With no view there is nothing to resume; the same rule holds for pause and destroy.
        if (this.view == null) {
            return;
        }
        try {
            // Exceptions from the ad view are printed and swallowed, here and in pause and
            // destroy, so a failing ad never breaks the caller's lifecycle method.
            if (this.view instanceof AdView) {
                ((AdView) this.view).resume();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 広告を一時停止させます。
     */
    @Override
    public void pause() {
        if (this.view == null) {
            return;
        }
        try {
            if (this.view instanceof AdView) {
                ((AdView) this.view).pause();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 広告を破棄します。
     */
    @Override
    public void destroy() {
        if (this.view == null) {
            return;
        }
        try {
            if (this.view instanceof AdView) {
                ((AdView) this.view).destroy();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
