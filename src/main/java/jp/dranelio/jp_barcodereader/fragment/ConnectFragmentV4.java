/*
 * Sends version-4 API requests to a server and routes each reply to a hook method that does
 * nothing here, so a subclass can handle the replies it cares about. Each request method builds a
 * request object, encodes it as JSON and queues it on the connect client controller, along with a
 * RequestParam that may carry a caller callback. Every reply first goes through onResponse. A quit
 * reply resets local data but keeps the notification settings, then re-establishes notifications
 * and moves to the camera screen. Any other reply is dispatched by its ConnectType. Errors and
 * completions are passed on to the request's callback, and the controller's pending count decides
 * when backgroundRunnable runs.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import java.net.SocketException;
import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.GCMProxy;
import jp.dranelio.jp_barcodereader.GCMReceiverEx;
import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.GCMRegistrar;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.activity.MainActivity;
import jp.dranelio.jp_barcodereader.connect.ConnectClient;
import jp.dranelio.jp_barcodereader.connect.ConnectListener;
import jp.dranelio.jp_barcodereader.connect.ConnectType;
import jp.dranelio.jp_barcodereader.connect.HttpContent;
import jp.dranelio.jp_barcodereader.connect.IConnectSimpleResponse;
import jp.dranelio.jp_barcodereader.connect.RequestParam;
import jp.dranelio.jp_barcodereader.model.basic.Config;
import jp.dranelio.jp_barcodereader.model.basic.Notification;
import jp.dranelio.jp_barcodereader.model.exception.NetworkNotFoundException;
import jp.dranelio.jp_barcodereader.model.exception.TaskAbortException;
import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;
import jp.dranelio.jp_barcodereader.model.json.URLInfo;
import jp.dranelio.jp_barcodereader.model.json.request.BaseRequest;
import jp.dranelio.jp_barcodereader.model.json.request.BoardReportRequest;
import jp.dranelio.jp_barcodereader.model.json.request.IconAddRequest;
import jp.dranelio.jp_barcodereader.model.json.request.IconInquireRequest;
import jp.dranelio.jp_barcodereader.model.json.request.NotificationSetRequest;
import jp.dranelio.jp_barcodereader.model.json.request.NotificationUnsetRequest;
import jp.dranelio.jp_barcodereader.model.json.request.ProfileExchangeRequest;
import jp.dranelio.jp_barcodereader.model.json.request.PurchaseRequest;
import jp.dranelio.jp_barcodereader.model.json.request.URLInfoRequest;
import jp.dranelio.jp_barcodereader.model.json.request.WebUITokenRequest;
import jp.dranelio.jp_barcodereader.model.json.response.BaseResponse;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;
import jp.dranelio.jp_barcodereader.model.user.User;
import jp.dranelio.jp_barcodereader.notify.NotificationScheduler;
import jp.dranelio.jp_barcodereader.util.AppDataManager;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.util.IniConfig;

import net.arnx.jsonic.JSON;

/**
 * 通信処理をするFragment
 */
public class ConnectFragmentV4 extends BaseFragment {

    /**
     * Counts quit replies received by any instance, because the field is static; onResponse
     * increments it before any other quit handling.
     */
    protected static int quitCount = 0;

    /**
     * 処理後のレスポンス受信
     */
    @Override
    public final void onResponse(ConnectClient client) throws TaskAbortException {
        // Parses every reply as a BaseResponse only to detect quit; a quit reply is fully handled
        // in this block and never reaches the per-type handlers below.
        try {
            BaseResponse response = client.parseJson(BaseResponse.class);
            if (response.isQuit()) {
                quitCount++;
                //quit 受信
                DebugLog.printDebug("quit 受信");
                DebugLog.printDebug("  dranelioId: " + response.client.dranelioId);
                // Scheduled notifications are cancelled before the local data is wiped, so nothing
                // fires for the discarded state.
                NotificationScheduler.getInstance().cancelAll();
                client.markSkipped();
                // The notification settings are captured before clearAll and put back afterwards,
                // so the token and its state survive the reset.
                Notification baseNotification = SettingsV4.getInstance().getNotification();
                AppDataManager.clearAll();
                // Only overwritten when the response carries an dranelioId; a null one leaves User's
                // value as it is.
                if (null != response.client.dranelioId) {
                    User.getInstance().setDranelioId(response.client.dranelioId);
                }
                SettingsV4.getInstance().setRevision(response.client);
                SettingsV4.getInstance().setNotification(baseNotification);
                // The session is saved only after the new dranelioId, revision and restored
                // notification settings are in place, so the saved session holds all three.
                AppDataManager.saveSession();


                final Activity activity = getActivity();
                // Without an activity, or with one that is not a BaseFragmentActivity, the data
                // has already been reset but no notification step and no navigation happen.
                if (null == activity) return;
                if (!(activity instanceof BaseFragmentActivity)) return;
                // One task is shared by every branch below; it runs either directly on the UI
                // thread or later through the callback or the registration receiver.
                final NavigateToCameraTask navigateToCameraTask = new NavigateToCameraTask(this, activity);
                try {
                    final RequestParam requestParam = ConnectClient.defaultParam();
                    requestParam.simpleResponse = new ConnectSimpleCallback(this, activity, navigateToCameraTask);
                    // When the restored settings report a token, notification is re-enabled on the
                    // server with that token, and ConnectSimpleCallback receives the outcome.
                    if (baseNotification.hasTokenIfEnable()) {
                        DebugLog.printDebug("トークンを持っている場合: " + baseNotification.getToken());
                        baseNotification.setMessageState(true);
                        updateNotificationWithParam(true, baseNotification.getToken(), requestParam);
                    } else {
                        DebugLog.printDebug("トークンを持っていない場合: ");
                        // The default is 0 when DefaultNotification is absent, so GCM registration
                        // is requested and the registration receiver continues from there.
                        if (0 == IniConfig.getInt("DefaultNotification", 0)) {
                            registerGcm(new NotificationRegistrationReceiver(this, requestParam, activity, navigateToCameraTask));
                        } else {
                            // backgroundRunnable runs only when no other request is still pending.
                            if (getConnectClientController().pendingCount() == 0) {
                                backgroundRunnable.run();
                            }
                            // A failure here is ignored so that navigation on the next line still
                            // happens.
                            try {
                                SettingsV4.getInstance().getNotification().setMessageState(false);
                            } catch (Exception ignore) {
                            }

                            activity.runOnUiThread(navigateToCameraTask);
                        }
                    }
                } catch (Exception e) {
                    // If building or sending the notification request fails, the app still moves
                    // to the camera screen.
                    e.printStackTrace();
                    activity.runOnUiThread(navigateToCameraTask);
                }
                // Returning here keeps a quit reply from also being dispatched by its type.
                return;
            }
        } catch (Exception ignore) {
            // 解析に失敗した場合も種別ごとの処理へ進む
        }
        // Types without a case here, such as API4_PURCHASE and API4_WEBUI_TOKEN, get no handling
        // from onResponse.
        switch (client.getType()) {
            case API4_UPGRADE:
                onUpgraded(client);
                break;
            case API4_ICON_INQUIRE:
                onIconInquired(client);
                break;
            case API4_ICON_ADD:
                onIconAdded(client);
                break;
            case API4_PROFILE_EXCHANGE:
                onProfileExchanged(client);
                break;
            case API4_STATUS_NOTIFICATION:
                // While isRetryable() is true, the reply is rejected by throwing
                // TaskAbortException to the caller, and onNotificationStatus is not called.
                if (isRetryable()) throw new TaskAbortException();
                onNotificationStatus(client);
                break;
            case API4_SET_NOTIFICATION:
            case API4_UNSET_NOTIFICATION:
                onNotificationChanged(client);
                break;
            case API4_URL_INFO:
                onUrlInfoReceived(client);
                break;
            case API4_UPLOAD:
                onUploaded(client);
                break;
            case API4_BOARD:
                onBoardLoaded(client);
                break;
            case API4_BOARD_REPORT:
                onBoardReported(client);
                break;
        }
    }


    /**
     * 通信エラー
     */
    @Override
    public void onResponseError(final ConnectClient client, Throwable e) {
        // On a MainActivity the marks are refreshed for every error; any failure while doing so is
        // ignored.
        try {
            final Activity activity = getActivity();
            if (null != activity && activity instanceof MainActivity) {
                ((MainActivity) activity).refreshMarks();
            }
        } catch (Exception ignore) {
        }
        // The caller's callback runs first; anything it throws is printed so the default handling
        // below still runs.
        final IConnectSimpleResponse callbacks = client.getParam().simpleResponse;
        if (null != callbacks) try {
            callbacks.onResponseError(client, e);
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
        // A null error skips both the type-specific error hook and the toast.
        if (null != e) {
            switch (client.getType()) {
                // This matches NOTIFICATION_STATUS_REQUEST, not the API4_STATUS_NOTIFICATION type
                // handled in onResponse.
                case NOTIFICATION_STATUS_REQUEST:
                    onRequestError(e);
                    break;
            }
            // A missing network or a socket failure shows a toast for every type except
            // API4_URL_INFO; a SocketException on API4_BOARD shows it, while the same error on
            // API4_URL_INFO does not.
            if ((e instanceof NetworkNotFoundException || e instanceof SocketException) && !client.getType().equals(ConnectType.API4_URL_INFO)) {
                final Activity activity = getActivity();
                runOnUi(new ShowToastTask(this, activity));
            }

        }
        // backgroundRunnable runs only after the last pending request fails, and only if that
        // request did not set skipDefaultAction.
        if (getConnectClientController().pendingCount() == 0) {
            if (!client.getParam().skipDefaultAction) {
                backgroundRunnable.run();
            }

        }
    }

    /**
     * 返信が来たとき（ちゃんとレスポンス出来ているか不明）
     */
    @Override
    public void onComplete(ConnectClient client) {
        // Only passes the completion to the caller's callback, if there is one; what the callback
        // throws is printed and not passed on.
        final IConnectSimpleResponse callbacks = client.getParam().simpleResponse;
        if (null != callbacks) try {
            callbacks.onComplete(client);
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
    }

    // region バージョン4:アップグレード
    public final void requestUpgrade(String revision, IConnectSimpleResponse callback) {
        // skipDefaultAction is set, so a failed upgrade request does not run backgroundRunnable in
        // onResponseError.
        try {
            BaseRequest request = new BaseRequest(revision);
            RequestParam param = ConnectClient.defaultParam();
            param.simpleResponse = callback;
            param.skipDefaultAction = true;
            sendRequestWithParam(ConnectType.API4_UPGRADE, request, param);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * アップグレードのレスポンス
     *
     * @param client 送った結果
     */
    public void onUpgraded(final ConnectClient client) {
    }
    // endregion

    // region バージョン4:アイコン問い合わせ
    protected final void inquireIcons(ArrayList<BaseIconV4> icons) {
        // The request is queued with default parameters and no callback; its reply reaches only
        // onIconInquired.
        try {
            IconInquireRequest body = new IconInquireRequest();
            body.icons = icons;
            sendRequest(ConnectType.API4_ICON_INQUIRE, body);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * アイコン問い合わせのレスポンス
     *
     * @param client 送った結果
     */
    public void onIconInquired(final ConnectClient client) {
    }
    // endregion

    // region バージョン4:アイコン追加
    protected final void addIcon(BaseIconV4 icon) {
        // Sent without a callback, so its reply is seen only through onIconAdded.
        try {
            IconAddRequest body = new IconAddRequest(icon);
            sendRequest(ConnectType.API4_ICON_ADD, body);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * アイコン追加のレスポンス
     *
     * @param client 送った結果
     */
    public void onIconAdded(final ConnectClient client) {
    }
    // endregion

    // region バージョン4:プロフィール交換
    protected final void exchangeProfile(BaseIconV4 icon) {
        // Sent without a callback; the reply arrives through onProfileExchanged.
        try {
            ProfileExchangeRequest body = new ProfileExchangeRequest(icon);
            sendRequest(ConnectType.API4_PROFILE_EXCHANGE, body);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * プロフィール交換のレスポンス
     *
     * @param client 送った結果
     */
    public void onProfileExchanged(final ConnectClient client) {
    }
    // endregion

    // region バージョン4: 通知
    public final void enableNotification(String token, IConnectSimpleResponse connectSimpleResponse) {
        // Always enables notification. The given callback receives the reply's completion and
        // error events, while onNotificationChanged receives the parsed reply.
        final RequestParam defaultParam = ConnectClient.defaultParam();
        defaultParam.simpleResponse = connectSimpleResponse;
        updateNotificationWithParam(true, token, defaultParam);
    }

    /**
     * Does nothing here; it is called from onResponse only after the isRetryable check has passed.
     */
    public void onNotificationStatus(final ConnectClient client) {
    }

    /**
     * Does nothing here; onResponseError calls it only for NOTIFICATION_STATUS_REQUEST errors that
     * have a non-null Throwable.
     */
    public void onRequestError(Throwable e) {
    }

    protected final void updateNotification(boolean isEnabled, String token) {
        // Queues the request with default parameters, so no caller callback is involved.
        updateNotificationWithParam(isEnabled, token, ConnectClient.defaultParam());
    }

    /**
     * The connect dialog is shown on the UI thread before the request is queued; with no activity
     * the request is still sent, just without the dialog. isEnabled picks SET or UNSET, and both
     * replies arrive in onNotificationChanged.
     */
    protected final void updateNotificationWithParam(boolean isEnabled, String token, RequestParam defaultParam) {
        try {
            final Activity activity = getActivity();
            if (null != activity) activity.runOnUiThread(new ConnectDialogShowTask(this));

            String content;
            if (isEnabled) {
                // enable
                NotificationSetRequest body = new NotificationSetRequest(token);
                // JSON.encode is used here, so null fields are kept, unlike the null-suppressing
                // formatter in sendRequest.
                content = JSON.encode(body);

                getConnectClientController().requestWith(ConnectType.API4_SET_NOTIFICATION, content, defaultParam);
            } else {
                // disable
                NotificationUnsetRequest body = new NotificationUnsetRequest(token);
                content = JSON.encode(body);
                getConnectClientController().requestWith(ConnectType.API4_UNSET_NOTIFICATION, content, defaultParam);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // 通知有効化/無効化の応答
    public void onNotificationChanged(final ConnectClient client) {
    }
    // endregion

    // region バージョン4: URL情報
    protected final void requestUrlInfo(ArrayList<URLInfo> infos) {
        try {
            URLInfoRequest body = new URLInfoRequest(infos);
            RequestParam defaultParam = ConnectClient.defaultParam();
            // The original list travels with the request as payload, so the reply handler can read
            // it through the client's param.
            defaultParam.payload = infos;

            sendRequestWithParam(ConnectType.API4_URL_INFO, body, defaultParam);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * URL情報取得のレスポンス
     *
     * @param client 送った結果
     */
    public void onUrlInfoReceived(final ConnectClient client) {
    }
    // endregion

    // region バージョン4: アップロード
    public final void uploadText(String text, final ConnectListener listener, final IConnectSimpleResponse callbacks) {
        // The text is stored as the content URL and the JSON body is null; the request data is
        // carried in requestParam.content instead.
        final HttpContent content = new HttpContent();
        content.setUrl(text);
        final RequestParam requestParam = ConnectClient.defaultParam();
        requestParam.content = content;
        // The dranelioId is read when the upload is queued, not when it is sent.
        requestParam.text = User.getInstance().getDranelioId();
        requestParam.listener = listener;
        requestParam.simpleResponse = callbacks;
        getConnectClientController().requestWith(ConnectType.API4_UPLOAD, null, requestParam);
    }

    /**
     * Works the same as uploadText, except the content is given as a Uri; the listener and
     * callback are passed through unchanged.
     */
    public final void uploadFile(final Uri contentUri, final ConnectListener listener, final IConnectSimpleResponse callbacks) {
        final HttpContent content = new HttpContent();
        content.setUri(contentUri);
        final RequestParam requestParam = ConnectClient.defaultParam();
        requestParam.content = content;
        // Like uploadText, this reads the dranelioId when the upload is queued.
        requestParam.text = User.getInstance().getDranelioId();
        requestParam.listener = listener;
        requestParam.simpleResponse = callbacks;
        getConnectClientController().requestWith(ConnectType.API4_UPLOAD, null, requestParam);
    }

    /**
     * アップロードのレスポンス
     *
     * @param client 送った結果
     */
    public void onUploaded(final ConnectClient client) {
    }
    // endregion

    // region バージョン4: 購入
    public final void purchase(PurchaseRequest body, final IConnectSimpleResponse callback) {
        try {
            // API4_PURCHASE has no case in onResponse, so the caller's callback is the only place
            // that sees the outcome here.
            RequestParam param = ConnectClient.defaultParam();
            param.simpleResponse = callback;
            sendRequestWithParam(ConnectType.API4_PURCHASE, body, param);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    // endregion

    //region バージョン4: Web UIトークン
    public final void requestWebUiToken(final IConnectSimpleResponse callback) {
        try {
            // The reply is not dispatched by onResponse; only the given callback receives its
            // completion or error.
            WebUITokenRequest body = new WebUITokenRequest();
            RequestParam param = ConnectClient.defaultParam();
            param.simpleResponse = callback;
            sendRequestWithParam(ConnectType.API4_WEBUI_TOKEN, body, param);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region バージョン4: 掲示板
    public final void requestBoard() {
        try {
            // Sent with an empty BaseRequest through sendRequest, so there is no callback; the
            // reply goes to onBoardLoaded.
            BaseRequest body = new BaseRequest();
            sendRequest(ConnectType.API4_BOARD, body);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void onBoardLoaded(final ConnectClient client) {
    }
    //endregion

// region バージョン4: 掲示板

    //バージョン4用
    private void sendRequest(ConnectType connectType, final BaseRequest request) {
        // Null fields are omitted from the JSON here, unlike sendRequestWithParam, which uses
        // JSON.encode.
        JSON json = new JSON();
        json.setSuppressNull(true);
        String content = json.format(request);
        DebugLog.printDebug(content);
        getConnectClientController().request(connectType, content);
    }

    //バージョン4用
    private void sendRequestWithParam(ConnectType connectType, final BaseRequest request, final RequestParam param) {
        // The caller's RequestParam is passed unchanged, so its callback, payload and
        // skipDefaultAction settings apply to this request.
        String content = JSON.encode(request);
        DebugLog.printDebug(content);
        getConnectClientController().requestWith(connectType, content, param);
    }

    public final void registerGcm(GCMReceiverEx receiver) {
        // The application context is used so that registration does not depend on this fragment's
        // activity.
        Context context = MyApplication.getInstance().getApplicationContext();
        // The registrar is released and initialized again before each registration, then the
        // receiver is set on GCMProxy and passed to registerInBackground.
        GCMRegistrar.release();
        GCMRegistrar.initialize();
        GCMProxy.setReceiver(receiver);
        GCMRegistrar.registerInBackground(context, Config.SenderID, receiver);
        // The receiver's timeout is started on this fragment's handler after registration has been
        // requested.
        receiver.startTimeout(handler);
    }

    public final void reportBoardMessage(String encryptedId) {
        // The given id is sent as messageId exactly as received; the reply goes to
        // onBoardReported.
        try {
            BoardReportRequest body = new BoardReportRequest();
            body.messageId = encryptedId;
            sendRequest(ConnectType.API4_BOARD_REPORT, body);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void onBoardReported(final ConnectClient client) {
    }
// endregion

}
