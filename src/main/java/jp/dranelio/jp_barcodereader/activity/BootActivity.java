/*
 * Decides where a launch goes: to the terms screen when the terms are not accepted, otherwise to
 * MainActivity, re-sending the GCM token first when needed. onCreate picks the path, and startTos
 * and startMain build the next intent and finish this screen. sendToken posts the token request,
 * and onResponseError hands the server's answer to the simpleResponse carried in that request's
 * RequestParam.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import net.arnx.jsonic.JSON;

import jp.dranelio.jp_barcodereader.GCMRegistrar;
import jp.dranelio.jp_barcodereader.connect.ConnectClient;
import jp.dranelio.jp_barcodereader.connect.ConnectType;
import jp.dranelio.jp_barcodereader.connect.IConnectSimpleResponse;
import jp.dranelio.jp_barcodereader.connect.RequestParam;
import jp.dranelio.jp_barcodereader.model.basic.ActivityInformation;
import jp.dranelio.jp_barcodereader.model.basic.Config;
import jp.dranelio.jp_barcodereader.model.basic.DranelioStackIntent;
import jp.dranelio.jp_barcodereader.model.basic.Notification;
import jp.dranelio.jp_barcodereader.model.json.request.NotificationSetRequest;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.util.DialogUtils;

/**
 * 起動画面（ランチャー、通知・ショートカット・再起動の行き先）
 * <p>
 * 利用規約に未同意なら TOSActivity へ。同意済みなら、通知が有効なのに前回のトークン送信に失敗していたか
 * アプリの更新で GCM の登録 ID が無効になっている場合だけ、トークンを取り直してサーバへ送ってから
 * MainActivity を開く。起動時のアクション・データ・extras（共有、通知、ショートカット）は引き継ぐ。
 */
public class BootActivity extends BaseFragmentActivity {

    /** 起動中ダイアログ */
    ProgressDialog dialog;

    /** UI スレッドのハンドラ */
    Handler handler = new Handler();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // トークン送信の応答をこの画面で受ける
        getConnectController().setResponse(this);
        // The controller gets this screen as its response target before it is activated, so a
        // token request sent later reports to onResponseError here.
        getConnectController().activate();

        // The terms check comes first, and returning here keeps the token step and startMain from
        // running for a user who has not agreed.
        if (!SettingsV4.getInstance().isAgree()) {
            startTos();
            return;
        }

        final Notification notification = SettingsV4.getInstance().getNotification();
        // isAppVersionChanged compares the stored appVersion with the current versionCode, so a
        // stored 12 against an installed 13 triggers registration again.
        if (notification.isEnableMessageState()
                && (notification.isRetry() || GCMRegistrar.isAppVersionChanged(this))) {
            DebugLog.printDebug(">>通知トークンを再登録します");
            // Posting queues the dialog on the UI thread, so it is shown after onCreate returns.
            handler.post(new BootShowDialogRunnable(this));
            // 結果に関わらず、再起動の旨を伝えてメインへ進む
            GCMRegistrar.registerInBackground(getApplicationContext(), Config.SenderID,
                    new BootTokenCallback(this, new BootToastProceedRunnable(this)));
        } else {
            startMain();
        }
    }

    /**
     * 起動中ダイアログを作成します。
     * @param resId メッセージ
     * @return ダイアログ
     */
    final ProgressDialog createDialog(final int resId) {
        return DialogUtils.createProgressDialog(this, resId);
    }

    /**
     * 通知トークンをサーバに送ります（notification/set）。
     * @param token GCM の登録 ID
     * @param param 応答を受ける simpleResponse を載せたパラメータ
     */
    final void sendToken(final String token, final RequestParam param) {
        final String content = JSON.encode(new NotificationSetRequest(token));
        DebugLog.printDebug(content);
        getConnectController().requestWith(ConnectType.API4_SET_NOTIFICATION, content, param);
    }

    /**
     * MainActivity を開いてこの画面を閉じます。起動時のアクション・データ・extras は引き継ぎます。
     */
    final void startMain() {
        if (dialog != null) {
            // Dismissed here because this screen finishes right after MainActivity is started.
            new BootDismissDialogRunnable(this).run();
        }
        final Intent intent = getIntent();
        final DranelioStackIntent nextIntent = DranelioStackIntent.createIntent(this);
        nextIntent.setCallActivity(new ActivityInformation(MainActivity.class));
        // Action, data and extras are copied, so a share, notification or shortcut start reaches
        // MainActivity with what it carried.
        if (intent != null) {
            nextIntent.setAction(intent.getAction());
            nextIntent.setData(intent.getData());
            if (intent.getExtras() != null) {
                nextIntent.putExtras(intent.getExtras());
            }
        }
        nextIntent.startActivity();
        finish();
    }

    /**
     * 利用規約の画面を開いてこの画面を閉じます。
     * 共有・通知・ショートカットなどから起動された場合は、そのアクションを callBootAction として
     * データ・extras とともに渡し、同意後に BootActivity からやり直せるようにします。
     */
    private void startTos() {
        final Intent intent = getIntent();
        final DranelioStackIntent nextIntent = DranelioStackIntent.createIntent(this);
        nextIntent.setCallActivity(new ActivityInformation(TOSActivity.class));
        // Only non-plain launches are forwarded. A launcher start with ACTION_MAIN and no data
        // passes nothing, while ACTION_SEND, or ACTION_MAIN with data, passes its action as
        // callBootAction.
        if (intent != null && (!Intent.ACTION_MAIN.equals(intent.getAction()) || intent.getData() != null)) {
            nextIntent.putExtra("callBootAction", intent.getAction());
            nextIntent.setData(intent.getData());
            if (intent.getExtras() != null) {
                nextIntent.putExtras(intent.getExtras());
            }
        }
        nextIntent.startActivity();
        finish();
    }

    /**
     * 応答（成功時は error が null）を、リクエストに載せた simpleResponse に渡します。
     */
    @Override
    public void onResponseError(final ConnectClient client, final Throwable e) {
        // The RequestParam given to requestWith is read back from the client, so each request
        // names its own receiver. When simpleResponse is null, the answer is dropped.
        final IConnectSimpleResponse callbacks = client.getParam().simpleResponse;
        if (callbacks != null) {
            try {
                // A Throwable from the receiver is printed and not rethrown from here.
                callbacks.onResponseError(client, e);
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
        }
    }
}
