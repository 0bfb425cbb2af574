/*
 * Holds retry settings, a delay in milliseconds and a retry count, defaulting to 200 and 2.
 */
package jp.dranelio.jp_barcodereader.connect;

/**
 * リトライ機能実装クラス。
 */
public class ConnectRetry {
	/**
	 * リトライの間隔(ミリ秒)
	 */
	public int delay;
	/**
	 * リトライの回数
	 */
	public int retryCount;

	public ConnectRetry() {
		delay = 200;
		retryCount = 2;
	}
}
