/*
 * Shows the terms of service and walks the user through agreeing. onCreate requests the terms
 * text. onResponseError gets the result of every request (e is null on success), passes it to that
 * request's simpleResponse, and handles the terms response itself. It either stores tosResponse
 * for display or runs handleQuit. Agreeing runs registerNotification, then GCM registration with a
 * timeout, then registerWithToken and sendNotificationToken, and finally BootRunnable.
 * registerNotification depends on tosResponse having been stored first.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import net.arnx.jsonic.JSON;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.GCMRegistrar;
import jp.dranelio.jp_barcodereader.connect.ConnectClient;
import jp.dranelio.jp_barcodereader.connect.ConnectType;
import jp.dranelio.jp_barcodereader.connect.IConnectSimpleResponse;
import jp.dranelio.jp_barcodereader.connect.RequestParam;
import jp.dranelio.jp_barcodereader.model.basic.Config;
import jp.dranelio.jp_barcodereader.model.basic.Notification;
import jp.dranelio.jp_barcodereader.model.json.request.BaseRequest;
import jp.dranelio.jp_barcodereader.model.json.request.NotificationSetRequest;
import jp.dranelio.jp_barcodereader.model.json.response.TosResponse;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;
import jp.dranelio.jp_barcodereader.model.user.User;
import jp.dranelio.jp_barcodereader.notify.NotificationScheduler;
import jp.dranelio.jp_barcodereader.util.AppDataManager;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.util.DialogUtils;
import jp.dranelio.jp_barcodereader.util.IniConfig;

/**
 * 利用規約の画面
 * <p>
 * 規約の本文をサーバ（tos/）から取得して表示する。「同意して開始」で同意を保存し、プッシュ通知を
 * GCM に登録してトークンをサーバ（notification/set/）に送ってから MainActivity（起動時のアクションが
 * あれば BootActivity）へ進む。同意せずに戻るとアプリを終了する。More の「利用規約」からも開かれる。
 */
public class TOSActivity extends BaseFragmentActivity {

    /** GCM 登録を待つ時間（ミリ秒）。過ぎたら通知なしでメインへ進む */
    private static final long GCM_TIMEOUT_MILLIS = 10000L;

    /** UI スレッドのハンドラ */
    Handler handler = new Handler();

    /** 通信中ダイアログ */
    ProgressDialog bootLoadingDialog;

    /** 画面のルート */
    ViewGroup rootView;

    /** GCM 登録のタイムアウト時の処理 */
    Runnable timeoutRunnable;

    /** 規約の応答 */
    TosResponse tosResponse;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_tos, null);
        setContentView(rootView);
        initViews(this);
        setTitle(MyApplication.getResourceString(R.string.more_menu_terms));
        // 同意済み（More から開いた）なら戻るボタンを出す
        if (SettingsV4.getInstance().isAgree()) {
            setBackButtonVisibility(View.VISIBLE);
        }
        // When the user has not agreed yet, the back button is hidden, so only the hardware back
        // key (onBackPressed) can leave the screen.
        getBackButton().setOnClickListener(new BackClickListener(this));
        ((Button) rootView.findViewById(R.id.to_main_button)).setOnClickListener(new OptionClickListener(this));

        // Created once here and posted with a delay by registerNotification, so the same instance
        // can be cancelled later.
        timeoutRunnable = new ShowErrorRunnable(this);
        bootLoadingDialog = DialogUtils.createProgressDialog(this, R.string.boot_loading);
        // The dialog cannot be cancelled, so it stays until DismissDialogRunnable or a later step
        // closes it.
        bootLoadingDialog.setCancelable(false);

        // 規約を取得する（応答は onResponseError で受ける）
        getConnectController().setResponse(this);
        // The response target is set and the controller activated before the request goes out, so
        // the reply reaches onResponseError.
        getConnectController().activate();
        bootLoadingDialog.show();
        getConnectController().request(ConnectType.API4_TOS, JSON.encode(new BaseRequest()));
    }

    @Override
    public void onBackPressed() {
        // Leaving without agreeing finishes the activity; the posted ExitAfterAgreeRunnable runs
        // on a later pass of the UI loop.
        if (!SettingsV4.getInstance().isAgree()) {
            // 同意しないまま戻った: トーストを出してアプリを終える
            handler.post(new ExitAfterAgreeRunnable(this));
            finish();
            return;
        }
        super.onBackPressed();
    }

    /**
     * 規約の応答と、リクエストに載せた simpleResponse への通知（成功時は e が null）。
     */
    @Override
    public void onResponseError(final ConnectClient client, final Throwable e) {
        // Forwarded first for every request type, including notification/set. A throw from the
        // callback is caught, so the terms handling below still runs.
        final IConnectSimpleResponse callbacks = client.getParam().simpleResponse;
        if (callbacks != null) {
            try {
                callbacks.onResponseError(client, e);
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
        }
        // Responses to other requests stop here once they have been forwarded.
        if (client.getType() != ConnectType.API4_TOS) {
            return;
        }
        // The loading dialog is dismissed for both success and failure of the terms request.
        handler.post(new DismissDialogRunnable(this));
        if (e != null) {
            showConnectionError();
            return;
        }
        try {
            // A parse failure goes to the same connection-error path as a network error.
            final TosResponse response = client.parseJson(TosResponse.class);
            if (response.isQuit()) {
                handleQuit(response);
                return;
            }
            // registerNotification later reads tosResponse.client, so the terms must be stored
            // before the agree button can do anything useful.
            tosResponse = response;
            handler.post(new ShowTosRunnable(this));
        } catch (Exception e1) {
            e1.printStackTrace();
            showConnectionError();
        }
    }

    /**
     * サーバからこの端末の利用終了（quit）を受けたとき。ローカルデータを消して通知を登録し直し、
     * 復元できなかった旨のダイアログから BootActivity でやり直す（MoveToCameraRunnable 以降）。
     */
    private void handleQuit(final TosResponse response) {
        DebugLog.printDebug("quit 受信");
        NotificationScheduler.getInstance().cancelAll();
        // 通知設定は消去の後に戻す
        final Notification baseNotification = SettingsV4.getInstance().getNotification();
        AppDataManager.clearAll();
        // The stored ID is replaced only when the server sends one.
        if (null != response.client.dranelioId) {
            User.getInstance().setDranelioId(response.client.dranelioId);
        }
        SettingsV4.getInstance().setRevision(response.client);
        SettingsV4.getInstance().setNotification(baseNotification);
        AppDataManager.saveSession();

        final Runnable moveToCamera = new MoveToCameraRunnable(this, this);
        final RequestParam param = ConnectClient.defaultParam();
        param.simpleResponse = new SimpleResponseHandler(this, this, moveToCamera);
        // There are three branches. If a token exists and notifications are enabled, the token is
        // sent. If DefaultNotification is 0, a fresh GCM registration starts with its own timeout.
        // Otherwise notifications are turned off and moveToCamera runs directly.
        if (baseNotification.hasTokenIfEnable()) {
            baseNotification.setMessageState(true);
            sendNotificationToken(baseNotification.getToken(), param);
        } else if (0 == IniConfig.getInt("DefaultNotification", 0)) {
            final NotificationResponseHandler receiver = new NotificationResponseHandler(this, param, this, moveToCamera);
            GCMRegistrar.release();
            GCMRegistrar.initialize();
            GCMRegistrar.registerInBackground(getApplicationContext(), Config.SenderID, receiver);
            // The receiver's timeout starts only after registration has been started in the
            // background.
            receiver.startTimeout(handler);
        } else {
            try {
                SettingsV4.getInstance().getNotification().setMessageState(false);
            } catch (Exception ignore) {
            }
            runOnUiThread(moveToCamera);
        }
    }

    /**
     * プリインストール版（au）で追加規約に未同意なら、その同意を求めるダイアログを出します。
     */
    final void showPreinstallDialog() {
        // The dialog appears only when the preinstall carrier is "au" and the extra terms have not
        // been agreed yet.
        if (!"au".equals(IniConfig.getPreinstallCarrier()) || SettingsV4.getInstance().isKddiAgree()) {
            return;
        }
        DialogUtils.createAlertDialog(this, MyApplication.getResourceString(R.string.tos_preinstall_title),
                MyApplication.getResourceString(R.string.tos_preinstall_message), new PreinstallAgreeListener(this)).show();
    }

    /**
     * 「同意して開始」: 同意とサーバから受けたユーザ ID を保存し、プッシュ通知を GCM に登録します。
     * 登録できればトークンを送ってから、できなければ（タイムアウト含む）通知なしでメインへ進みます。
     */
    final void registerNotification() {
        if (SettingsV4.getInstance().isAgree()) {
            // More から開いた規約は閉じるだけ
            finish();
            return;
        }
        ((Button) rootView.findViewById(R.id.to_main_button)).setEnabled(false);
        AppDataManager.agreeAndSetRevision(tosResponse.client.dranelioId, tosResponse.client);
        AppDataManager.saveSession();

        // DefaultNotification が 0 以外なら通知を使わない
        if (IniConfig.getInt("DefaultNotification", 0) != 0) {
            launchMain(null);
            return;
        }
        bootLoadingDialog.show();
        // The timeout is armed before registration begins. If registration has not finished within
        // 10000 ms, timeoutRunnable runs.
        handler.postDelayed(timeoutRunnable, GCM_TIMEOUT_MILLIS);
        // release followed by initialize resets the registrar before each new registration.
        GCMRegistrar.release();
        GCMRegistrar.initialize();
        GCMRegistrar.registerInBackground(getApplicationContext(), Config.SenderID, new GcmCallback(this));
    }

    /**
     * GCM のトークンを保存してサーバに送り、応答が来たらメインへ進みます。
     * @param token GCM の登録 ID
     */
    final void registerWithToken(final String token) {
        // A failed save is only logged; the token is still sent to the server.
        try {
            SettingsV4.getInstance().getNotification().setToken(token);
            SettingsV4.getInstance().getNotification().setMessageState(true);
            SettingsV4.getInstance().save();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final RequestParam param = ConnectClient.defaultParam();
        // BootRunnable runs once SimpleResponseHandler gets the notification/set response.
        param.simpleResponse = new SimpleResponseHandler(this, this, new BootRunnable(this));
        sendNotificationToken(token, param);
    }

    /**
     * 通知トークンをサーバに送ります（notification/set）。
     * @param token GCM の登録 ID
     * @param param 応答を受ける simpleResponse を載せたパラメータ
     */
    final void sendNotificationToken(final String token, final RequestParam param) {
        final String content = JSON.encode(new NotificationSetRequest(token));
        DebugLog.printDebug(content);
        // The reply comes back through onResponseError, which passes it to param.simpleResponse.
        getConnectController().requestWith(ConnectType.API4_SET_NOTIFICATION, content, param);
    }

    /**
     * メインへ進みます。トークンがあれば送ってから、null（登録できなかった）なら通知をオフにしてすぐに。
     * @param token GCM の登録 ID または null
     */
    final void launchMain(final String token) {
        // A non-null token means registration succeeded, so the token is sent before booting.
        if (token != null) {
            registerWithToken(token);
            return;
        }
        try {
            SettingsV4.getInstance().getNotification().setMessageState(false);
            SettingsV4.getInstance().save();
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.post(new BootRunnable(this));
    }
}
