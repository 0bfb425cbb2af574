/*
 * Keeps GCM registration state in a private preferences file and checks whether Google Play
 * Services is usable. registerInBackground starts GcmRegisterTask, which stores the registration
 * ID and the current versionCode under "registration_id" and "appVersion". getRegistrationId and
 * isAppVersionChanged read those keys back and compare the stored version with getAppVersion, so
 * an ID saved by an earlier build counts as unregistered. checkPlayServices does not touch that
 * state and reports through a PlayServiceResult.
 */
package jp.dranelio.jp_barcodereader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * GCM(Google Cloud Messaging for Android) 付属の GCM関連の機能を取り扱う便利クラス
 */
public class GCMRegistrar {

    /**
     * GCMのデバイス登録IDを返します.
     *
     * @param context コンテキスト
     * @return GCM登録IDを返す。空文字を返す場合は未登録.
     */
    public static String getRegistrationId(Context context) {
		// The file name and keys must match the ones GcmRegisterTask writes, or stored IDs are
		// never found.
		SharedPreferences preferences = context.getSharedPreferences("__gcm_register__", Context.MODE_PRIVATE);
		String registrationId = preferences.getString("registration_id", "");
		if (registrationId.isEmpty()) {
			return "";
		}
		// A missing version defaults to Integer.MIN_VALUE, which a normal positive versionCode
		// does not equal. After an app update the stored ID is likewise reported as absent.
		if (preferences.getInt("appVersion", Integer.MIN_VALUE) != getAppVersion(context)) {
			return "";
		}
        return registrationId;
    }

	/**
	 * Google Play Services が使える状態(条件が揃っている)かどうかを判定します.
	 * GoogleService アプリが入っていない、または最新でない場合はエラーダイアログハンドラを作成します。
	 * @param activity Activity
	 * @param cancelListener ダイアログでキャンセルされた場合の処理
	 * @return 判定結果とダイアログハンドラ
	 */
	public static PlayServiceResult checkPlayServices(Activity activity, Runnable cancelListener) {
		PlayServiceResult result = new PlayServiceResult();
		// recoverable becomes true only when a resolution dialog was built; otherwise errorDialog
		// stays null.
		result.recoverable = false;
		try {
			int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
			if (resultCode != ConnectionResult.SUCCESS) {
				// For a recoverable error the dialog is only created, and the caller must show it.
				// An unrecoverable error gets just a short toast.
				if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
					result.errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
							PLAY_SERVICES_RESOLUTION_REQUEST, new CancelRunnableListener(cancelListener));
					result.recoverable = true;
				} else {
					Toast.makeText(activity, R.string.google_play_service_required, Toast.LENGTH_SHORT).show();
				}
				result.success = false;
			} else {
				result.success = true;
			}
		} catch (Exception e) {
			// Any exception from the check counts as failure with the same toast, and recoverable
			// stays false.
			result.success = false;
			Toast.makeText(activity, R.string.google_play_service_required, Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	public static void initialize() {
	}

	public static void release() {
	}

	/**
	 * Throws RuntimeException if the package lookup fails; getRegistrationId and
	 * isAppVersionChanged do not catch it.
	 */
	static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Also true when no version was ever stored, because of the Integer.MIN_VALUE default.
	 */
	public static boolean isAppVersionChanged(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("__gcm_register__", Context.MODE_PRIVATE);
		return preferences.getInt("appVersion", Integer.MIN_VALUE) != getAppVersion(context);
	}

	public static interface ResultListener {
	}

	/**
	 * success true means Play Services is available; when it is false, recoverable tells whether
	 * errorDialog is set.
	 */
	public static class PlayServiceResult {
		public boolean success;
		public boolean recoverable;
		public Dialog errorDialog;
	}

	/**
	 * Request code passed to getErrorDialog; it identifies the resolution request in the
	 * activity's result.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	/**
	 * GCMデバイスの登録処理を行います. このメソッドは非同期で呼ばれるため
	 * <code>getRegistrationId(Context context)</code>で登録済みかどうかの確認はできません。
	 * @param context コンテキスト
	 * @param senderId プロジェクトナンバー
	 * @param receiver 登録結果の後処理
	 */
	public static void registerInBackground(final Context context, String senderId, final GCMReceiver receiver) {
		// Returns at once, and the outcome reaches receiver later on the main thread through
		// GcmRegisterTask.onPostExecute.
		new GcmRegisterTask(context, senderId, receiver).execute(null, null, null);
	}
}
