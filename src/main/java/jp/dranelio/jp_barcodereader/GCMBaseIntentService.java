package jp.dranelio.jp_barcodereader;

import android.app.IntentService;
import android.content.Intent;

import jp.dranelio.jp_barcodereader.util.DebugLog;

/**
 * GCM のメッセージを受け取る IntentService の基底クラス。<br/>
 * 渡された GCM の RECEIVE インテントのうち、データメッセージを {@link #onMessageReceived(Intent)} に渡す。
 */
public abstract class GCMBaseIntentService extends IntentService {

    /** GCM がメッセージを届けるときのアクション */
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    /** データメッセージ以外 (deleted_messages, send_error など) で付くエクストラ */
    private static final String EXTRA_MESSAGE_TYPE = "message_type";

    /** データメッセージの message_type */
    private static final String MESSAGE_TYPE_MESSAGE = "gcm";

    /**
     * コンストラクタ
     *
     * @param senderId GoogleAPIのプロジェクトNO
     */
    protected GCMBaseIntentService(String senderId) {
        // The sender id names the worker thread, as one service runs per sender.
        super("GCMIntentService-" + senderId);
    }

    /**
     * Runs on the service's worker thread, one intent at a time. Intents with another action and
     * GCM notices that carry no message are only logged.
     */
    @Override
    protected final void onHandleIntent(Intent intent) {
        String action = (intent == null) ? null : intent.getAction();
        if (!ACTION_RECEIVE.equals(action)) {
            DebugLog.printDebug("GCM: ignored action " + action);
            return;
        }
        String messageType = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
        if (messageType != null && !MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            DebugLog.printDebug("GCM: ignored message_type " + messageType);
            return;
        }
        onMessageReceived(intent);
    }

    /**
     * GCM のメッセージを受け取ったときに呼ばれます。
     *
     * @param intent 受け取ったインテント (エクストラにメッセージを持つ)
     */
    protected abstract void onMessageReceived(Intent intent);
}
