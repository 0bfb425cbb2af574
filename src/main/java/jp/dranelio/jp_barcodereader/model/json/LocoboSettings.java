/*
 * Serializable group of three int settings: a recording time, a thread range and a comment range.
 */
package jp.dranelio.jp_barcodereader.model.json;

import java.io.Serializable;

public class LocoboSettings implements Serializable {

	private static final long serialVersionUID = 6795601765583388415L;

	// ロコボON記録時間
	public int validTime;
	// スレッド拾い範囲
	public int threadRange;
	// コメント拾い範囲
	public int commentRange;
}
