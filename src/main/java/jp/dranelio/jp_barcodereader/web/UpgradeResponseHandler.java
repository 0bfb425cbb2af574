/*
 * Handles the server reply to an upgrade request, and onResponseError covers both outcomes, not
 * only errors. When the throwable is null, it parses an UpgradeResponse, clears app data and
 * rebuilds history icons from the returned records. It then saves the user id, type and name, and
 * settles the notification setting in one of three ways before PostProgressTask finishes on the UI
 * thread. When a throwable is present, it dismisses the progress dialog and shows
 * ConfirmDialogRunnable on the UI thread. The progress dialog comes from the WebView fragment and
 * is passed to whichever task ends the flow.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;
import android.app.ProgressDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import jp.dranelio.jp_barcodereader.connect.ConnectClient;
import jp.dranelio.jp_barcodereader.connect.IConnectSimpleResponse;
import jp.dranelio.jp_barcodereader.model.history.HistoryManager;
import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;
import jp.dranelio.jp_barcodereader.model.icon.LocalizableData;
import jp.dranelio.jp_barcodereader.model.icon.Source;
import jp.dranelio.jp_barcodereader.model.json.History;
import jp.dranelio.jp_barcodereader.model.json.response.UpgradeResponse;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;
import jp.dranelio.jp_barcodereader.model.user.User;
import jp.dranelio.jp_barcodereader.parser.DranelioParser;
import jp.dranelio.jp_barcodereader.parser.ParseResult;
import jp.dranelio.jp_barcodereader.util.ActionUtil;
import jp.dranelio.jp_barcodereader.util.AppDataManager;
import jp.dranelio.jp_barcodereader.util.BarcodeIconUtils;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.util.IniConfig;

/**
 * アップグレードレスポンス処理.
 */
final class UpgradeResponseHandler extends IConnectSimpleResponse {
    /**
     * ステータス.
     */
    private final WebViewStatus status;
    /**
     * 親.
     */
    final WebCommand command;
    /**
     * Activity.
     */
    private final Activity activity;
    /**
     * ID.
     */
    private final String dranelioId;
    /**
     * type.
     */
    private final String type;
    /**
     *　ショートカット作成用の名前
     */
    private final String shortcutName;

    /**
     * コンストラクタ.
     *
     * @param parent 親
     * @param itmId ID
     * @param st ステータス
     * @param tp type
     * @param itmName ショートカット名
     * @param actvt アクティビティ
     */
    UpgradeResponseHandler(final WebCommand parent,
                           final String itmId,
                           final WebViewStatus st,
                           final String tp,
                           final String itmName,
                           final Activity actvt) {
        command = parent;
        dranelioId = itmId;
        status = st;
        type = tp;
        shortcutName = itmName;
        activity = actvt;
    }

    @Override
    public void onResponseError(final ConnectClient client,
                                 final Throwable e) throws IOException {
        DebugLog.printDebug(">>onPostExecuteImpl: " + dranelioId);
        // The dialog is fetched once so both branches and the follow-up tasks act on the same
        // instance.
        final ProgressDialog dialog = status.fragment.getProgressDialog();
        if (e == null) {
            // 実行成功の場合、Jsonをパース
            // 本体のデータを登録する
            UpgradeResponse resp = client.parseJson(UpgradeResponse.class);
            DebugLog.printDebug(client.getResponseText());
            // The token is read before clearAll, so the value held here does not depend on what
            // clearAll wipes. It is null when notifications are off or no token exists, and that
            // null selects the later branch.
            String token = SettingsV4.getInstance().getNotification()
                    .getTokenIfEnable();

            AppDataManager.clearAll();

            History[] histories = resp.getHistory();
            // A reply with no history array skips the loop, but the user info is still saved and
            // the notification step still runs.
            if (histories != null) {
                for (History his : histories) {
                    Source src = his.source;
                    try {
                        // getBytes() with no argument encodes with the platform default charset.
                        ParseResult pr = DranelioParser.parseBarcode(src
                                .getRawData().getBytes());
                        // The source type picks the symbol type: "JAN" gives 4, and any other
                        // value gives 1. A null type throws here and the catch below skips that
                        // record.
                        if (src.getType().equals("JAN")) {
                            pr.setSymbolType(4);
                        } else {
                            pr.setSymbolType(1);
                        }

                        // Records that parse to zero items add no icon and raise no error.
                        if (pr.getItems().length != 0) {
                            BaseIconV4 icon = BarcodeIconUtils.buildIcon(pr);
                            icon.setOpTime(his.opTime);
                            icon.setTitle(his.title);
                            icon.setSource(src);
                            icon.setIconURL(his.iconURL);
                            // Each rebuilt icon gets a fresh random UUID, so restored entries
                            // never keep an identifier from the server.
                            icon.setUUID(UUID.randomUUID().toString());

                            // キャプション
                            if (icon.getType().equals("PlainAddress")) {
                                // 住所
                                ArrayList<LocalizableData> captions = ActionUtil
                                        .extractLocalizableData(pr);
                                if (captions != null) {
                                    icon.setCaption(captions);
                                }
                            } else if (icon.getType().equals("PlainMail")) {
                                // Mail
                                ArrayList<LocalizableData> captions = ActionUtil
                                        .extractLocalizableDataAlt(pr);
                                if (captions != null) {
                                    icon.setCaption(captions);
                                }
                            }
                            HistoryManager.getInstance().versionUpAdd(icon);
                        }
                    } catch (Exception e1) {
                        // A failure in one record is printed and skipped, and the loop goes on
                        // with the next record.
                        e1.printStackTrace();
                    }
                }
            }
            // This runs after the loop whatever number of records failed, so a partly restored
            // history is still followed by saving the user info.
            AppDataManager.saveUserInfo(dranelioId, type, shortcutName);
            // One PostProgressTask serves all three branches. The first two run it directly, and
            // the third hands it to TokenRegisterReceiver to run later.
            Runnable postProgress = new PostProgressTask(this, activity, dialog);
            // Branch 1 applies when a token was captured: the token is put back, messages are
            // turned on, settings are saved and the flow finishes at once.
            if (token != null) {
                DebugLog.printDebug("トークンの再利用");
                DebugLog.printDebug(" new_dranelioId: " + User.getInstance().getDranelioId());
                SettingsV4.getInstance().getNotification().setToken(token);
                SettingsV4.getInstance().getNotification().setMessageState(true);
                SettingsV4.getInstance().save();
                postProgress.run();
            } else if (IniConfig.getInt("DefaultNotification", 0) != 0) {
                // プログレスバーはここで消す
                try {
                    // Branch 2 applies when there is no token and the DefaultNotification setting
                    // is non-zero (0 when absent). The dialog is closed here, messages are saved
                    // as off, and no registration is attempted. A failed dismiss is ignored.
                    dialog.dismiss();
                } catch (Exception e1) { ; }
                try {
                    SettingsV4.getInstance().getNotification()
                            .setMessageState(false);
                    SettingsV4.getInstance().save();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                postProgress.run();
            } else {
                // Branch 3 applies when there is no token and DefaultNotification is 0.
                // Registration is requested, and the receiver holds the dialog and postProgress so
                // the flow continues once registration answers.
                status.fragment.registerGcm(
                        new TokenRegisterReceiver(this, status, dialog, postProgress));
            }
        } else {
            // On a failed request no data has been cleared. The dialog is closed, ignoring dismiss
            // failures, and the confirm dialog gets the same id, type and name as this handler.
            try { dialog.dismiss(); } catch (Exception e1) { ; }
            // 例外、通信エラーが発生
            DebugLog.printDebug("通信エラー");
            activity.runOnUiThread(new ConfirmDialogRunnable(this, activity, status, dranelioId, type, shortcutName));
        }
    }
}
