/*
 * Holds the outcome of one barcode parse. The failed flag turns on only through markFailed,
 * symbolType starts at 1, and dataType and items have getters but no setters here.
 */
package jp.dranelio.jp_barcodereader.parser;

/**
 * バーコード解析結果
 *
 */
public class ParseResult {

	/**
	 * 解析失敗フラグ
	 */
	private boolean failed;
	
	/**
	 * データの種別
	 */
	private int dataType;
	
	/**
	 * データ
	 */
	private ParseItem[] items;
	
	private int symbolType = 1;
	
	/**
	 * 生データ
	 */
	private String rawData;
	
	public final String getRawData() {
		return rawData;
	}

	public final void setSymbolType(int symbolType) {
		this.symbolType  = symbolType;
	}
	
	public final void setRawData(String rawData) {
		this.rawData = rawData;
	}

	public final int getDataType() {
		return dataType;
	}

	public final ParseItem[] getItems() {
		return items;
	}
	
	public final int getSymbolType() {
		return symbolType;
	}

	public final boolean isFailed() {
		return failed;
	}
	
	/**
	 * Once set, failed stays true; nothing here clears it.
	 */
	public final void markFailed() {
		this.failed = true;
	}
	
}
