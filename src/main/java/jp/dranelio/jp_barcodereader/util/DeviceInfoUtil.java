/*
 * Reads device and app facts through the application singleton and android.os.Build: Wi-Fi MAC
 * address and its SHA-1 key, language, API level, OS release, model, app version name, screen
 * size, voice-call capability, and membership in a fixed model list. Only the MAC address is
 * cached; every other value is read fresh on each call.
 */
package jp.dranelio.jp_barcodereader.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.Display;
import android.view.WindowManager;

import jp.dranelio.jp_barcodereader.MyApplication;

public final class DeviceInfoUtil {

    private static String macAddress = null;
    private static final String[] specialModels = {"IS11S", "SO-01C", "SO-02C", "SO-03C", "SO-01D", "SO-02D", "SO-03D", "IS12S", "S51SE"};


    public static String getMacAddress() {
        // The cache is filled only once a non-null value is read; a null result leaves it null, so
        // the next call asks the Wi-Fi service again.
        if ( macAddress == null){
            final WifiManager wifi = (WifiManager) MyApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
            final WifiInfo info = wifi.getConnectionInfo();
            final String strMac = info.getMacAddress();
            macAddress = strMac;
        }
        return macAddress;
    }

    /**
     * 言語を取得
     * @return
     */
    public static String getLanguage() {
        // Returns the language code of the configuration locale, such as "ja" or "en".
        return MyApplication.getInstance().getApplicationContext().getResources().getConfiguration().locale.getLanguage();
    }
    
    /**
     * APIレベルを取得する
     * @return
     */
    public static int getSdkVersion() { 
    	return android.os.Build.VERSION.SDK_INT;
    }
    
    /**
     * OSのバージョンを取得する
     * @return
     */
    public static String getOsVersion() {
    	return android.os.Build.VERSION.RELEASE;
    }

    
    /**
     * モデル名を取得する
     * @return
     */
    public static String getModelName() {
        return android.os.Build.MODEL;
    }
    
    /**
	 * アプリバージョンを取得する
	 * @return
	 */
	public static String getAppVersion() throws PackageManager.NameNotFoundException {
		// Throws NameNotFoundException when the package manager can't find this app's own package
		// name.
		final PackageManager pm = MyApplication.getInstance().getApplicationContext().getPackageManager();
		final PackageInfo packageInfo = pm.getPackageInfo( MyApplication.getInstance().getPackageName(), 0);
		return packageInfo.versionName;
	}
	
	//MACアドレスをhash化して取得する。
    public static String getMacAddressKey() {

        // Returns an empty string when there is no address, when it is empty, or when reading or
        // hashing throws; otherwise the SHA-1 hash from Sha1TokenGenerator.
        String token = "";
        try {
            final String mac = getMacAddress();
            if( mac != null && !(mac.length() == 0) ) {
                token = Sha1TokenGenerator.hashSha1( mac );
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }
        return token;
    }

    public static Point getScreenSize() {
        final Point screenSize = new Point();
        final WindowManager wm = (WindowManager) MyApplication.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        final Display disp = wm.getDefaultDisplay();
        screenSize.x = disp.getWidth();
        screenSize.y = disp.getHeight();
        return screenSize;
    }

	/**
	 * 音声通話に対応しているかどうかを判定する
	 */
	public static boolean hasVoiceCapability() {

		boolean ret = false;
		// JELLY_BEAN is API 16, so on 16 and lower the telephony feature decides; newer versions
		// read the platform boolean resource config_voice_capable, looked up by name.
		if( android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN ) {
			ret = MyApplication.getInstance().getApplicationContext().getPackageManager().hasSystemFeature("android.hardware.telephony");
		} else {
			final int id = Resources.getSystem().getIdentifier("config_voice_capable", "bool", "android");
			ret = MyApplication.getInstance().getApplicationContext().getResources().getBoolean(id);
		}
		
		return ret;	
	}

    /**
     * 特殊モデルかどうかを判定する
     * @return
     */
    public static boolean isSpecialModel() {
        boolean ret = false;
        final String model = android.os.Build.MODEL;
        // The model must equal a list entry exactly, with case counting.
        for(int i=0; i < specialModels.length; i++ ) {
            if( specialModels[i].equals(model) ) {
                ret = true;
                break;
            }
        }
        return ret;
    }
}
