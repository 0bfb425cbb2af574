package jp.dranelio.jp_barcodereader.parser;

/**
 * バーコード解析アイテム
 *
 */
public class ParseItem {
	
	/**
	 * アイテムのデータ種別
	 */
	private int dataType;
	
	/**
	 * データ種別を取得
	 * @return データ種別
	 */
	public final int getDataType() {
		return dataType;
	}

	/**
	 * アイテムのデータ
	 */
	private byte[] data;
	
	/**
	 * データを設定
	 * @param data
	 */
	public final void setData(byte[] data) {
		// Stores the array reference as given; getData() returns that same array.
		this.data = data;
	}
	
	/**
	 * データを取得
	 * @return data
	 */
	public final byte[] getData() {
		return data;
	}

}
