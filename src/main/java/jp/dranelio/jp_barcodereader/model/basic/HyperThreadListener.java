/*
 * Callbacks made on HyperThread's worker thread: onMessage per message, onIdle returning the next
 * payload.
 */
package jp.dranelio.jp_barcodereader.model.basic;

public interface HyperThreadListener {
	
	/**
	 * メッセージ時イベント
	 */
	void onMessage(Object payload);
	
	/**
	 * アイドル時イベント
	 */
	Object onIdle(Object payload);
}
