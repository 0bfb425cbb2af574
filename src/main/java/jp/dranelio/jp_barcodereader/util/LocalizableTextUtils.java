/*
 * Chooses one text from language-tagged values: the device language first, then English, then
 * whatever entry comes last.
 */
package jp.dranelio.jp_barcodereader.util;

import java.util.ArrayList;
import java.util.Locale;

import jp.dranelio.jp_barcodereader.model.icon.LocalizableData;

public final class LocalizableTextUtils {

	public static String getLocalizedValue(ArrayList<LocalizableData> list) {
		String localizedValue = null;
		String language = DeviceInfoUtil.getLanguage();

		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// The first entry for the device language wins. If its value is null, the result
				// stays null and the fallbacks still run; a null or empty list skips every loop
				// and returns null.
				if (list.get(i).getLang().equals(language)) {
					localizedValue = list.get(i).getValue();
					break;
				}
			}
		}

		// Falls back to the last English entry
		if (localizedValue == null) {
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getLang().equals(Locale.ENGLISH.toString())) {
						localizedValue = list.get(i).getValue();
					}
				}
			}
		}

		// Falls back to the last entry
		if (localizedValue == null) {
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					localizedValue = list.get(i).getValue();
				}
			}
		}

		return localizedValue;
	}
}
