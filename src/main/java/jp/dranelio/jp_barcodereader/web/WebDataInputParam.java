/*
 * Holds the settings of one input field as plain strings: edit type, labels, placeholders, current
 * value, description, callback name, validation pattern and message, and length limits. The has
 * helpers treat null and empty strings alike. The type and input-type checks compare
 * case-sensitively against the constants below, and the length getters parse their strings on each
 * call.
 */
package jp.dranelio.jp_barcodereader.web;

import java.io.Serializable;

/** WebUI連携　項目入力パラメータクラス */
public class WebDataInputParam implements Serializable {
	private static final long serialVersionUID = 5573973425068427754L;

	public String title; // タイトル
	public String type; // 編集タイプ 定数参照
	public String caption; // 項目名を表す文字列
	public String required; // 入力必須フラグ true false
	public String placeholder; // 未入力時表示文字列
	public String placeholder2; // 第2の表示文字列
	public String submit; // 送信ボタン文字列
	public String value; // 編集値
	public String desc; // 説明文字列
	public String callback; // コールバック名
	public String format; // チェック正規表現
	public String formatError; // チェックエラー文字列
	public String maxlength; // 最大文字数
	public String minlength; // 最小文字数
	public String inputType; // テキスト (Mail,Tel,URL)

	// 編集タイプ 定数
	public static final String TYPE_INPUT = "Input";
	public static final String TYPE_TEXTAREA = "Textarea";
	public static final String TYPE_PASSWORD1 = "Password1";
	public static final String TYPE_PASSWORD2 = "Password2";

	public static final String INPUT_TYPE_MAIL = "Mail";
	public static final String INPUT_TYPE_URL = "URL";
	public static final String INPUT_TYPE_TEL = "Tel";

	/**
	 * Fills a sample textarea field with fixed Japanese labels and the callback "test"; every
	 * other field is left as it was.
	 */
	public void debug_init() {
		title = "アプリ連携";
		submit = "登録";
		caption = "外部アプリ名";
		placeholder = "未入力";
		callback = "test";
		type = TYPE_TEXTAREA;
	}

	public String getFormat() {
		return format;
	}

	public String getFormatError() {
		return formatError;
	}

	/**
	 * Returns the parsed maxlength, or -1 when it is null, empty or not an integer: "20" gives 20,
	 * "20a" gives -1.
	 */
	public int getMaxLength() {
		int result = -1;
		if (hasMaxLength()) {
			try {
				result = Integer.parseInt(maxlength);
			} catch (Exception e) {
				// 数値でなければ -1 のまま
			}
		}
		return result;
	}

	/**
	 * Same rule as getMaxLength applied to minlength, so -1 means there is no usable minimum.
	 */
	public int getMinLength() {
		int result = -1;
		if (hasMinLength()) {
			try {
				result = Integer.parseInt(minlength);
			} catch (Exception e) {
				// 数値でなければ -1 のまま
			}
		}
		return result;
	}

	public boolean hasDesc() {
		return desc != null && desc.length() != 0;
	}

	public boolean hasFormat() {
		return format != null && format.length() > 0;
	}

	public boolean hasFormatError() {
		return formatError != null && formatError.length() > 0;
	}

	public boolean hasMaxLength() {
		return maxlength != null && maxlength.length() > 0;
	}

	public boolean hasMinLength() {
		return minlength != null && minlength.length() > 0;
	}

	public boolean hasPlaceholder() {
		return placeholder != null && placeholder.length() != 0;
	}

	public boolean hasPlaceholder2() {
		return placeholder2 != null && placeholder2.length() != 0;
	}

	public boolean hasValue() {
		return value != null && value.length() != 0;
	}

	/**
	 * Matches INPUT_TYPE_MAIL exactly, so "mail" in lower case does not match.
	 */
	public boolean inputType_is_Mail() {
		return inputType != null && inputType.equals(INPUT_TYPE_MAIL);
	}

	public boolean inputType_is_Tel() {
		return inputType != null && inputType.equals(INPUT_TYPE_TEL);
	}

	public boolean inputType_is_URL() {
		return inputType != null && inputType.equals(INPUT_TYPE_URL);
	}

	/**
	 * Only the text "true" in any letter case counts, so "TRUE" gives true while "yes" or null
	 * give false.
	 */
	public boolean isRequired() {
		return required != null && required.toLowerCase().equals("true");
	}

	/**
	 * Exact match against TYPE_INPUT, so "input" in lower case is not recognised.
	 */
	public boolean type_is_input() {
		return type != null && type.equals(TYPE_INPUT);
	}

	public boolean type_is_password1() {
		return type != null && type.equals(TYPE_PASSWORD1);
	}

	public boolean type_is_password2() {
		return type != null && type.equals(TYPE_PASSWORD2);
	}

	public boolean type_is_textarea() {
		return type != null && type.equals(TYPE_TEXTAREA);
	}
}
