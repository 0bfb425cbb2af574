/*
 * Splits the semicolon-separated parameter text of a vCard property into name/value pairs, one
 * VCardElement per non-empty segment.
 */
package jp.dranelio.jp_barcodereader.model.qr;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * vCardの項目パラメータ(ELEM)1件を格納するモデルクラス
 * 例: "TEL;TYPE=CELL:..." の "TYPE=CELL"
 */
public class VCardElement implements Serializable {

	private static final long serialVersionUID = 1L;

	/** パラメータ名(大文字) */
	public String elementName;
	/** パラメータ値 */
	public String elementData;

	/**
	 * 項目名の後ろのパラメータ部分(";"区切り)を解析する
	 * 名前の無い値(vCard 2.1の "QUOTED-PRINTABLE" や "CELL" など)は、
	 * エンコード名ならENCODING、それ以外はTYPEの値として扱う
	 *
	 * @param params 例: "CHARSET=SHIFT_JIS;ENCODING=QUOTED-PRINTABLE"
	 * @return パラメータのリスト(空の要素は含まない)
	 */
	public static ArrayList<VCardElement> parseElement(String params) {
		ArrayList<VCardElement> list = new ArrayList<VCardElement>();
		if (params == null) {
			return list;
		}
		// 項目名の切り出しと同じく、エスケープされていない";"で区切る
		for (String param : params.split("(?<!\\\\);")) {
			String p = param.trim();
			if (p.length() == 0) {
				continue;
			}
			VCardElement element = new VCardElement();
			// Only the first "=" splits, so "X=a=b" gives name X and data "a=b".
			int eq = p.indexOf('=');
			if (eq >= 0) {
				element.elementName = p.substring(0, eq).trim().toUpperCase();
				element.elementData = p.substring(eq + 1).trim();
			} else {
				String upper = p.toUpperCase();
				if ("QUOTED-PRINTABLE".equals(upper) || "BASE64".equals(upper)
						|| "8BIT".equals(upper) || "7BIT".equals(upper)) {
					element.elementName = "ENCODING";
					element.elementData = upper;
				} else {
					element.elementName = "TYPE";
					// A bare encoding name is stored upper-cased, while a bare TYPE value keeps
					// its original case.
					element.elementData = p;
				}
			}
			list.add(element);
		}
		return list;
	}
}
