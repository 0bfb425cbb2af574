/*
 * Static forwarders that set or clear the receiver held by GCMIntentService, which is told when a
 * push finishes processing.
 */
package jp.dranelio.jp_barcodereader;

/**
 * プロキシクラス
 * 
 */
public class GCMProxy {
    /**
     * GCM受け取り時に呼ばれるレシーバを設定します。
     * 
     * @param receiver
     */
    public static void setReceiver(GCMReceiver receiver) {
        GCMIntentService.setReceiver(receiver);
    }

    /**
     * GCM受け取り時のレシーバを解除します。
     */
    public static void clearReceiver() {
        GCMIntentService.clearReceiver();
    }
}
