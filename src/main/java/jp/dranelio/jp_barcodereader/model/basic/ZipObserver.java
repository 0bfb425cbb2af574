package jp.dranelio.jp_barcodereader.model.basic;

/**
 * Zip処理の進捗状況の通知インターフェース
 */
public interface ZipObserver {

	/**
	 * 進捗状況を通知します。
	 * @param current 現在の位置
	 * @param max 最大値
	 */
	public void zipUpdate(int current, int max);
	
}
