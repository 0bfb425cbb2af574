/*
 * Logs the current heap use with a timestamp, only while the flag read by isEnabled is on.
 */
package jp.dranelio.jp_barcodereader.util;

/**
 * 通信処理のメモリ使用量を記録するクラス。<br/>
 * 記録するかどうかはデバッグメニューのログ設定 ({@link AppUtil#logEnabled}) に従う。<br/>
 * OutOfMemoryError の発生記録は {@link AppUtil#logOutOfMemory(OutOfMemoryError, String)} が行う。
 */
public final class MemoryMonitor {

	private MemoryMonitor() {
	}

	/**
	 * メモリ使用量の記録が有効かを返します。
	 */
	public static boolean isEnabled() {
		return AppUtil.logEnabled;
	}

	/**
	 * 現在のヒープ使用量をデバッグ出力します。記録が無効なら何もしません。
	 */
	public static void check() {
		if (!isEnabled()) {
			return;
		}
		Runtime runtime = Runtime.getRuntime();
		// Used memory is the allocated heap minus its free part; maxMemory is the limit the heap
		// may grow to.
		long usedMemory = runtime.totalMemory() - runtime.freeMemory();
		DebugLog.logWithTimestamp("usedMemory=" + usedMemory + "byte, maxMemory=" + runtime.maxMemory() + "byte");
	}
}
