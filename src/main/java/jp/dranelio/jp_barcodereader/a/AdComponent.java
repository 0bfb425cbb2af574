package jp.dranelio.jp_barcodereader.a;

import android.view.View;

/**
 * 広告コンポーネント
 * 画面に置く広告です。getView で得たビューを画面に追加してから load し、画面に合わせて
 * pause / resume / destroy を呼びます。
 */
public abstract class AdComponent {
    /**
     * 画面に追加する広告ビューを返します。
     * @return ビュー
     */
    public abstract View getView();

    /**
     * 広告を読み込みます。
     */
    public abstract void load();

    /**
     * 広告を再開させます。
     */
    public abstract void resume();

    /**
     * 広告を一時停止させます。
     */
    public abstract void pause();

    /**
     * 広告を破棄します。
     */
    public abstract void destroy();
}
