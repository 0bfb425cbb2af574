/*
 * Reads integer settings from the config.ini asset, parsing the file once into a static key/value
 * table on the first lookup and answering later lookups from that table. getPreinstallCarrier
 * turns the Preinstall entry into a carrier string.
 */
package jp.dranelio.jp_barcodereader.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import jp.dranelio.jp_barcodereader.MyApplication;

public final class IniConfig {
	
	public static final String ASSET_FILE_NAME = "config.ini";

	//key=キー、value=ini内の記述内容 で保存されるHashtable
	private static Hashtable<String, String> values = null;
	
	
	/****************************************
	 * キーを指定して値を取得する
	 * @param key
	 * @param defaultInt
	 * @return
	 */
	public static int getInt(String key, int defaultInt) {
		
		//まだ読み込んでなければ読み込む
		if( values == null ) {
			// The table is created before reading, so if opening or reading fails, whatever was
			// read so far stays and the file is not read again.
			values = new Hashtable<String, String>();
			BufferedReader reader = null;
			try {
				//iniファイルを開く
				InputStream stream = MyApplication.getInstance().getAssets().open(ASSET_FILE_NAME);
				reader = new BufferedReader( new InputStreamReader(stream) );
				while(true) {
					String str = reader.readLine();
					if( str == null ) break;
					//コメント行は無視
					if( str.trim().startsWith("#") ) continue;
					//空行は無視
					if( str.trim().length() == 0 ) continue;
					
					//キー(=の手前)と、値(=の後)を取得
					int pos = str.indexOf("=");
					if( pos == -1 ) pos = str.length();
					String keyname = str.substring( 0, pos );
					// A line without "=" becomes a key with an empty value. Only leading spaces
					// and tabs are stripped from the value; trailing ones stay, so "Preinstall = 3
					// " stores "3 ", which later fails parseInt and yields the default.
					String valuename = ( pos < str.length() ) ? str.substring( pos + 1 ) : "";
					//"=\s*"でマッチする部分を削除
					for(int i=0; i < valuename.length(); i++) {
						if( valuename.charAt(i) != ' ' && valuename.charAt(i) != '\t' ) {
							valuename = valuename.substring(i);
							break;
						}
					}
					//ハッシュに保存
					values.put( keyname.trim() , valuename );
				}
				reader.close();
				
			}catch(Exception e) {
				DebugLog.printDebug(e);
				if( reader != null ) {
					try { reader.close(); } catch(Exception e2) {}
				}
			}
		}
		
		//パラメータを取得
		String value = values.get(key);
		
		//値があれば取得して返す
		int ret = defaultInt;
		if( value != null ) {
			try {
				ret = Integer.parseInt( value );
			}catch(Exception e) {
			}
		}
		return ret;
	}
	
	/**
	 * プリインストールモデルかどうかを調べる
	 * @return　プリインストールモデルの場合はドコモ、KDDI、ソフトバンクのいずれか。そうでなければ空文字を返す。
	 */
	public static String getPreinstallCarrier() {
		
		String result = "";
		// Codes 2 and 4 map to the same string; a missing key, an unparsable value or any other
		// code gives the empty string.
		switch( getInt("Preinstall", -1) ) {
		case 1:
			result = "docomo";
			break;
		case 2:
			result = "au";
			break;
		case 3:
			result = "softbank";
			break;
		case 4:
			result = "au";
			break;
		}
		return result;
	}
}
