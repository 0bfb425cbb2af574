package jp.dranelio.jp_barcodereader.parser;

import java.io.UnsupportedEncodingException;

import jp.dranelio.jp_barcodereader.model.exception.DranelioParserException;
import jp.dranelio.jp_barcodereader.util.ActionUtil;
import jp.dranelio.jp_barcodereader.util.DebugLog;

public abstract class DranelioParser {
	
	static {
		// If any library fails to load, this class cannot be initialized and none of its methods
		// can be used.
		System.loadLibrary("Parse");
		System.loadLibrary("EncodeIcon");
		System.loadLibrary("EncodeProfile");
	}

	/**
	 * Dranelio ID を暗号化します
	 * 
	 * @param id [Dranelio ID]
	 * @return Dranelio ID バーコード用にエンコードされた文字列
	 */
	public static String encodeDranelioId(String id) {
		byte[] ret;
		// Uses the platform default charset for both the input bytes and the result string.
		ret = encodeDranelioIdCall(id.getBytes());
		return new String(ret);
	}
	
	/**
	 * プロフィールを暗号化します
	 * @param dranelioId
	 * @param nickname
	 * @param birthday
	 * @param gender
	 * @param area
	 * @return
	 */
	public static String encodeProfile(String dranelioId, String nickname,
			String birthday, String gender, String area) {
		// dranelio ID のnull対応
		String vDranelioId = new String();
		if (dranelioId != null && dranelioId.length() != 0) {
			vDranelioId = dranelioId;
		}
		
		// The ID is NUL-terminated; a null or empty ID becomes just the single NUL byte.
		byte[] id = (vDranelioId + '\000').getBytes();
		
		// nullの場合に変換後の文字列が「null」になってしまわないよう、nullチェック
		if (birthday == null || birthday.length() == 0) {
			birthday = new String();
		}
		if (gender == null || gender.length() == 0) {
			gender = new String();
		}
		if (area == null || area.length() == 0) {
			area = new String();
		}
		if (nickname == null || nickname.length() == 0) {
			nickname = new String();
		}
		
		// JNIで渡すためnull文字('\000')を付け足して配列を生成
		byte[] birth = new byte[birthday.getBytes().length + 1];
		for (int i = 0; i < birthday.getBytes().length; i++) {
			birth[i] = birthday.getBytes()[i];
		}
		birth[birth.length - 1] = '\000';
		
		byte[] sex = new byte[gender.getBytes().length + 1];
		for (int i = 0; i < gender.getBytes().length; i++) {
			sex[i] = gender.getBytes()[i];
		}
		sex[sex.length - 1] = '\000';
		
		byte[] arf = new byte[area.getBytes().length + 1];
		for (int i = 0; i < area.getBytes().length; i++) {
			arf[i] = area.getBytes()[i];
		}
		arf[arf.length - 1] = '\000';
		
		byte[] nick = new byte[nickname.getBytes().length + 1];
		for (int i = 0; i < nickname.getBytes().length; i++) {
			nick[i] = nickname.getBytes()[i];
		}
		nick[nick.length - 1] = '\000';
		
		// 暗号化し、文字列へ変換して返却
		byte[] ret = encodeProfileCall(id, nick, birth, sex, arf);
		return new String(ret);
	}		
	
	/**
	 * バーコードの読み取り結果を解析します
	 * @param code	バーコード読み取り結果
	 * @return 解析結果
	 */
	public static ParseResult parseBarcode(byte[] code) throws DranelioParserException {
		ParseResult ret = new ParseResult();
		
		// The result is compared with 2 below to decide whether the items are decoded as
		// Shift_JIS.
		int encoding = getEncodingCall(code, 3);
	
		// Here 1 means success; any other value falls to the last branch, which parses again.
		int error = parse(code, ret, new ParseItem());
		// encode check
		if ((error == 1) && (encoding == 2) && ret.getDataType() != 0 && ret.getDataType() != 1) {
			try {
				byte[] utf8code;
				// This processing is for japanese(specific) only
				// read bytes for get raw data in shift jis
				utf8code = ActionUtil.encodeString(new String(code, "Shift_JIS"), "UTF-8");
				ret.setRawData(new String(utf8code));

				for (int i = 0; i < ret.getItems().length; i++) {
					byte[] ib = ret.getItems()[i].getData();
					String sj_str;
					sj_str = new String(ib, "Shift-JIS");
					utf8code = ActionUtil.encodeString(sj_str, "UTF-8");
					ret.getItems()[i].setData(utf8code);
				}
			} catch (UnsupportedEncodingException e) {
				DebugLog.logError(e);
				ret.setRawData(new String(code));
			}
		}
		// データ種別 0, 1 の場合
		else if ((error == 1) && (ret.getDataType() == 0 || ret.getDataType() == 1)) {
			try {
				byte[] utf8code;
				// This processing is for japanese(specific) only
				// read bytes for get raw data in shift jis
				utf8code = ActionUtil.encodeString(new String(code, "Shift_JIS"), "UTF-8");
				ret.setRawData(new String(utf8code));

				for (int i = 0; i < ret.getItems().length; i++) {
					byte[] ib = ret.getItems()[i].getData();
					String sj_str;
					sj_str = new String(ib);
					utf8code = ActionUtil.encodeString(sj_str, "UTF-8");
					ret.getItems()[i].setData(utf8code);
				}
			} catch (UnsupportedEncodingException e) {
				ret.setRawData(new String(code));
			}
		}
		// それ以外は Shift_JIS に変換して再解析
		else {
			// The input is converted to SJIS and parsed once more. On success the raw data keeps
			// the original bytes, and any item whose conversion throws keeps its bytes. On failure
			// the result is marked failed.
			error = parse(toShiftJis(code), ret, new ParseItem());
			if (error == 1) {
				ret.setRawData(new String(code));
				for (int i = 0; i < ret.getItems().length; i++) {
					try {
						byte[] ib = ret.getItems()[i].getData();
						String sj_str;
						sj_str = new String(ib, "Shift-JIS");
						byte[] utf8code = ActionUtil.encodeString(sj_str, "UTF-8");
						ret.getItems()[i].setData(utf8code);
					} catch (UnsupportedEncodingException e) {
					}
				}
			} else {
				ret.markFailed();
			}
		}

		return ret;
	}

	/**
	 * バーコードデータ文字列を解析し、データ種別 10 の項目を取得します
	 * @param data バーコードデータ文字列
	 * @return データ種別 10 の項目のデータ（該当なしの場合は空文字列）
	 */
	public static String extractDranelioData(String data) throws DranelioParserException {
		String ret = "";
		// Returns the first item of data type 10, or "" when there is none.
		byte[] src = ("dranelio://i/" + data).getBytes();
		ParseResult result = DranelioParser.parseBarcode(src);

		for (ParseItem item: result.getItems()) {
			if (item.getDataType() == 10) {
				ret = new String(item.getData());
				break;
			}
		}

		return ret;
	}
	
	/**
	 * バーコードを解析します
	 * @param code バーコード読み取り結果の配列
	 * @param result パース結果格納用オブジェクト
	 * @param item パース対象データ格納用オブジェクト
	 * @return 失敗／成功
	 */
	public static native int parse(byte[] code, ParseResult result, ParseItem item);
	
	/**
	 * Dranelio ID を暗号化します
	 * @param code コード配列
	 * @return 暗号化された Dranelio ID
	 */
	public static native byte[] encodeDranelioIdCall(byte[] code);
	
	/**
	 * プロフィール情報を暗号化します
	 * @param id    Dranelio ID の UTF-8文字列
	 * @param nick  ニックネーム の UTF-8文字列
	 * @param birth 誕生日 の UTF-8文字列
	 * @param gender 性別 の UTF-8文字列
	 * @param area 居住地域 の UTF-8文字列
	 * @return
	 */
	private static native byte[] encodeProfileCall(byte[] id, byte[] nick, 
			byte[] birth, byte[] gender, byte[] area);
	
	public static native int getEncodingCall(byte[] str, int len);
	
	private static byte[] toShiftJis(byte[] code) {
		byte[] ret = code;
		try {
			// Decodes with the default charset and re-encodes as SJIS. If SJIS is unsupported, the
			// input array is returned unchanged.
			ret = ActionUtil.encodeString(new String(code), "SJIS");
		} catch (UnsupportedEncodingException e) {
			DebugLog.logError(e);
		}
		return ret;
	}
	
}
