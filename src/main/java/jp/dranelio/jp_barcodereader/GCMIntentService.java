/*
 * Handles incoming push messages: each intent is parsed into a GCMMessage and dispatched for icon
 * loading and notification. The statically registered receiver, if any, is then told onComplete.
 */
package jp.dranelio.jp_barcodereader;

import android.content.Intent;

import jp.dranelio.jp_barcodereader.model.basic.Config;

/**
 * GCMの処理クラス
 * 
 */
public class GCMIntentService extends GCMBaseIntentService {
    /**
     * コンストラクタ senderId の引数は GoogleAPIのプロジェクトNO
     */
    public GCMIntentService() {
        super(Config.SenderID);
    }

    /**
     * Static, so one receiver is shared by every service instance and is replaced by the latest
     * setReceiver call.
     */
    protected static GCMReceiver receiver;

    /**
     * GCMを受け取るためのレシーバを登録します。
     * 
     * @param listener
     */
    public static void setReceiver(GCMReceiver listener) {
        receiver = listener;
    }

    /**
     * GCMを受け取るためのレシーバをクリアします。
     */
    public static void clearReceiver() {
        receiver = null;
    }

    /**
     * GCMを受け取るためのハンドラです。 レシーバが設定されている場合は処理後に通知します。
     * 
     */
    @Override
    protected final void onMessageReceived(Intent intent) {
        // Any exception from parsing or dispatch is printed, and the receiver is then not
        // notified.
        try {
            GCMMessage message = GCMParser.parse(intent);
            GCMRun.dispatch(message);
            if ( receiver != null ) {
                // 上位クラスに通知する
                receiver.onComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
