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
        // The choice is made on every call, so a change to asyncTaskUnavailable applies to
        // providers created after it.
        if (MyApplication.getInstance().asyncTaskUnavailable) {
            provider = new EmptyAdProvider();
        } else {
            provider = new DefaultAdProvider();
        }
        return provider;
    }

    /**
     * 終了確認の広告の状態を取得します。
     * どちらの状態でも終了確認画面(ExitConfirmActivity)を表示します。
     * @return 0: 広告あり, 1: 広告なし(createProvider が EmptyAdProvider を選ぶときと同じ条件)
     */
    public static int getExitAdState() {
        return MyApplication.getInstance().asyncTaskUnavailable ? 1 : 0;
    }
}
