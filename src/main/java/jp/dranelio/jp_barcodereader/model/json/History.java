/*
 * Entry holding an operation time, a source, and an icon title and URL.
 */
package jp.dranelio.jp_barcodereader.model.json;

import jp.dranelio.jp_barcodereader.model.icon.Source;

/**
 * JSONデータ用
 */
public class History {

	public String opTime;
	public Source source;

	/** アイコンサービスから取得される正式なアイコンの情報 */
	public String title;
	public String iconURL;
}
