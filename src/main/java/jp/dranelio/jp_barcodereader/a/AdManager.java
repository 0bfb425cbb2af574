package jp.dranelio.jp_barcodereader.a;

import java.util.Random;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.util.DebugLog;

/**
 * 広告管理
 * 広告プロバイダの選択と広告表示数カウンタを管理します。
 */
public final class AdManager {
    /**
     * 広告表示数カウンタ
     */
    public static int counter = 0;

    /**
     * 広告表示数カウンタをクリアします.
     */
    public static void resetCounter() {
        // resetCounter only ever sets counter back to 0.
        final int rnd = new Random().nextInt(2);
        DebugLog.printDebug("rnd: " + rnd);
        counter = 0;
    }

    /**
     * 広告表示数カウンタを取得します。
     * @return 現在の広告表示数カウンタ
     */
    public static int getCounter() {
        return counter;
    }

    /**
     * アドプロバイダを作成します
     * @return アドプロバイダ
     */
    public static AdProvider createProvider() {
        final AdProvider provider;
        // The choice is made on every call, so a change to adsDisabled applies to providers
        // created after it.
        if (MyApplication.getInstance().adsDisabled) {
            provider = new EmptyAdProvider();
        } else {
            provider = new DefaultAdProvider();
        }
        return provider;
    }
}
