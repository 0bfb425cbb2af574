/*
 * Reads the language of the app's current resource configuration and joins it with the default
 * locale's country, as in ja_JP.
 */
package jp.dranelio.jp_barcodereader.util;

import java.util.Locale;

import jp.dranelio.jp_barcodereader.MyApplication;

public final class LocaleUtils {

	public static String getLanguage() {
		return MyApplication.getInstance().getResources().getConfiguration().locale
				.getLanguage();
	}

	public static String getLocaleTag() {
		return getLanguage() + "_" + Locale.getDefault().getCountry();
	}

}
