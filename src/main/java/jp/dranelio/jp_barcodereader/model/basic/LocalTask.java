/*
 * A base task whose run does nothing and may throw any Exception.
 */
package jp.dranelio.jp_barcodereader.model.basic;

/**
 * 実行処理を持つタスク
 */
public class LocalTask {
	public void run() throws Exception {
	}

}
