/*
 * Parses two text mail formats read from barcodes into a LocalParserItem. MATMSG fields are
 * key:value pairs ended by ';', with '\' escaping the next character; MAILTO fields are key:value
 * pairs ended by a line break. Both paths add every TO or MAILTO address to recipients, keep the
 * last subject and body seen, and finish by joining recipients with commas into recipientsText.
 * The prefix check is case-sensitive, while key checks are not; any other prefix throws an
 * Exception.
 */
package jp.dranelio.jp_barcodereader.parser;

import jp.dranelio.jp_barcodereader.util.DebugLog;

/**
 * ローカル（端末内）解析クラス
 *
 */

public class LocalParser {

	/**
	 * データ解析
	 * @param code コードデータ
	 * @return 解析結果
	 * @throws Exception 解析失敗例外
	 */
	public static LocalParserItem parse(String code) throws Exception {
		if (code.startsWith("MATMSG:")) {
			int pos = 0;
			
			// Skips the 7-character "MATMSG:" prefix.
			pos += 7;
			
			LocalParserItem item = new LocalParserItem();
			
			while (true) {
				// Each field's key runs up to the next ':'; once none is left the loop ends, so
				// trailing text without a colon is ignored.
				int current = code.indexOf(":", pos);
				if (current == -1) {
					break;
				}
				
				// key取得
				String key = code.substring(pos, current);

				current++;
				
				// value取得
				int currentValue = current;
				// A backslash skips the character after it, so an escaped ';' does not end the
				// value; without an unescaped ';' the value runs to the end of the text.
				while (currentValue < code.length()) {
					if (code.charAt(currentValue) == '\\') {
						currentValue++;
					} else if (code.charAt(currentValue) == ';') {
						break;
					}
					
					currentValue++;
				}
				String value = code.substring(current, currentValue);
				
				// エスケープ解除
				StringBuffer buffer = new StringBuffer();
				boolean spFlg = false;
				// Drops each lone backslash and keeps the character after it: a doubled backslash
				// yields one backslash, and x\;y yields x;y.
				for (int i = 0; i < value.length(); i++) {
					if ((spFlg == false) && (value.charAt(i) == '\\')) {
						spFlg = true;
					} else {
						buffer.append(value.charAt(i));
						spFlg = false;
					}
				}
				value = buffer.toString();
				
				// 区切り文字分進める
				pos = currentValue + 1;
				
				DebugLog.printDebug("key: " + key + "  value: " + value);
				
				// Keys compare case-insensitively; each TO adds a recipient, while a later SUB or
				// BODY overwrites an earlier one.
				if (key.toUpperCase().equals("TO")) {
					item.recipients.add(value);
				}
				
				if (key.toUpperCase().equals("SUB")) {
					item.subject = value;
				}
				
				if (key.toUpperCase().equals("BODY")) {
					item.body = value;
				}
			}
			
			// 宛先をカンマ区切りで連結する
			item.recipientsText = new String();
			// Joins with commas and no trailing separator: recipients a and b give "a,b", and no
			// recipients give an empty string.
			for (int i=0; i<item.recipients.size(); i ++) {
				String s = item.recipients.get(i);
				item.recipientsText += s;
				if(i + 1 != item.recipients.size()) {
					item.recipientsText += ",";
				}
			}

			DebugLog.printDebug(item.recipientsText);
			
			return item;
		} else if (code.startsWith("MAILTO:")) {
			return parseMailto(code);
		} else {
			// Unknown format.
			throw new Exception("Unknown format.");
		}
	}


	/**
	 * MAILTO解析
	 * @param rawData
	 * @return
	 */
	private static LocalParserItem parseMailto(String rawData) {
		
		String key = null;
		String value = null;
		// Starts at 6, the ':' of "MAILTO:", because the first pass takes its key from the literal
		// and then steps past current like every later pass, landing on index 7.
		int current = 6;
		boolean first = true;
		
		DebugLog.printDebug("rawData: " + rawData);
		
		LocalParserItem ret = new LocalParserItem();

		while (true) {
			if (first) {
				key = "MAILTO:".substring(0, 6);
				first = false;
			} else {
				int newCurrent = rawData.indexOf(":", current);
				if (newCurrent == -1) {
					break;
				}
				
				key = rawData.substring(current, newCurrent);
				current = newCurrent;
			}
			
			// 始点
			current += 1;
			int endPos = current;
			int skip = 0;
			
			// value取得
			while (true) {
				// A value ends at a line break or at the end of the text; a backslash takes the
				// next character along, so an escaped break stays in the value.
				if (endPos < rawData.length()) {
					char c = rawData.charAt(endPos);
					if (c == '\\') {
						// エスケープ文字の場合は次の文字も値に含める
						endPos += 2;
						continue;
					} else if ((c == '\n') || (c == '\r')) { 
						// 改行が含まれている場合の処理
						if((c == '\r') && (endPos + 1 < rawData.length()) && (rawData.charAt(endPos+1) == '\n')) {
							skip = 1;
						}
						break;
					}
				} else {
					break;
				}

				endPos += 1;
			}
			value = rawData.substring(current, endPos);
			
			// 区切り文字（改行）分進める
			current = endPos + 1 + skip;
			
			DebugLog.printDebug("key: " + key + "  value: " + value);
			
			if (key.toUpperCase().equals("MAILTO")) {
				// Addresses in one MAILTO value are split on commas; an empty value still adds one
				// empty recipient, since split on empty text returns one element.
				String[] src = value.split(",");
				for (String s: src) {
					ret.recipients.add(s);
				}
			}
			
			if (key.toUpperCase().equals("SUBJECT")) {
				ret.subject = value;
			}
			
			if (key.toUpperCase().equals("BODY")) {
				// Only the body is passed through unescapeUrl; the subject keeps its backslashes.
				ret.body = unescapeUrl(value);
			}
		}
		
		// 宛先をカンマ区切りで連結する
		DebugLog.printDebug("start concat");
		ret.recipientsText = new String();
		for (int i=0; i<ret.recipients.size(); i ++) {
			String s = ret.recipients.get(i);
			ret.recipientsText += s;
			if(i + 1 != ret.recipients.size()) {
				ret.recipientsText += ",";
			}
		}
		
		DebugLog.printDebug(ret.recipientsText);

		return ret;
	}
	
	/**
	 * URLをエスケープ解除します
	 * @param src エスケープ文字列
	 * @return エスケープ解除済み文字列
	 */
	private static String unescapeUrl(String src) {
		
		StringBuffer buffer = new StringBuffer();
		boolean spFlg = false;
		for (int i = 0; i < src.length(); i++) {
			if ((spFlg == false) && (src.charAt(i) == '\\')) {
				// http(s)のチェック
				if ((i > 4) && (src.startsWith("http", i - 4) || src.startsWith("https", i - 4))) {
					spFlg = true;
				} else {
					buffer.append(src.charAt(i));
					spFlg = false;					
				}
			} else {
				buffer.append(src.charAt(i));
				spFlg = false;
			}
		}
		return buffer.toString();
	}
}
