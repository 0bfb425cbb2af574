/*
 * Groups the app's persisted singletons (user, scan history, QR history, settings and client
 * revision info) into whole-app clear and save operations. Each operation reaches the singletons
 * through getInstance and runs its steps in a fixed order inside one try block, so an exception in
 * one step skips every later step. clearAll discards the failure silently, the save methods print
 * its stack trace, and agreeAndSetRevision has no catch at all.
 */
package jp.dranelio.jp_barcodereader.util;

import jp.dranelio.jp_barcodereader.model.client.ClientInfo;
import jp.dranelio.jp_barcodereader.model.history.HistoryManager;
import jp.dranelio.jp_barcodereader.model.qr.QRHistoryManager;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;
import jp.dranelio.jp_barcodereader.model.user.User;

public final class AppDataManager {

	/*************************************
	 * アプリデータを全て破棄する。
	 */
	public static void clearAll() {
		try {
			// Nothing is logged here, so if the user release throws, history, QR history and
			// settings are left untouched without any trace.
			User.getInstance().release();

            HistoryManager.getInstance().deleteAll();

            QRHistoryManager.getInstance().release();

			SettingsV4.getInstance().release();
		}catch(Exception ex) {
		}
	}
	
	/**************************************
	 * ユーザー情報を保存
	 * @param dranelioId
	 * @param iconSheetRev
	 * @param noticeRev
	 */
	public static void saveUserInfo(String dranelioId, String iconSheetRev, String noticeRev) {
		try {
            User.getInstance().setDranelioId(dranelioId);
            ClientInfo.getInstance().iconSheetRev = iconSheetRev;
            ClientInfo.getInstance().noticeRev = noticeRev;

            //ユーザー情報を保存
			User.getInstance().save();

            HistoryManager.getInstance().save();

            QRHistoryManager.getInstance().save();

            SettingsV4.getInstance().save();
		}catch(Exception ex) {
            ex.printStackTrace();
        }
	}

	public static void agreeAndSetRevision(final String dranelioId, final ClientInfo info) {
		//同意済みにする
		SettingsV4.getInstance().setAgree(true);
        SettingsV4.getInstance().setRevision( info );

        User.getInstance().setDranelioId(dranelioId);
	}

	
	/*************************************
	 * ユーザー情報を保存
	 */
	public static void saveSession() {
		try {
			//ユーザー情報を保存
			User.getInstance().saveDranelioId();

			//設定保存
			SettingsV4.getInstance().save();

            // Unlike saveAll, history goes through saveIfNecessary here and QR history is saved,
            // and the user is written through saveDranelioId rather than save.
            HistoryManager.getInstance().saveIfNecessary();

            //QRコード履歴
            QRHistoryManager.getInstance().save();

		}catch(Exception ex) {
            ex.printStackTrace();
        }
	}

    public static void saveAll() {
        // Settings are saved first here, then user and history; QR history is not saved by this
        // method, unlike saveUserInfo and saveSession.
        try {
            //設定
            SettingsV4.getInstance().save();

            //ユーザー情報を保存
            User.getInstance().save();

            //履歴を保存
            HistoryManager.getInstance().save();

        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
