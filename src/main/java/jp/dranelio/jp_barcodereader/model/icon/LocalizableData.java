package jp.dranelio.jp_barcodereader.model.icon;

import java.io.Serializable;

/**
 * One localized text entry of a caption list: the language code and the text in that language.
 */
public class LocalizableData implements Serializable {
	private static final long serialVersionUID = 2719370351466216741L;
	public String lang;
	public String value;

	public LocalizableData() {
	}

	public String getLang() {
		return lang;
	}

	public String getValue() {
		return value;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
