/*
 * Decoding target for the crash report's "Build" and "Exception" blocks.
 */
package jp.dranelio.jp_barcodereader.model.basic;

public class CrashInformation {
	public CrashBuild Build;
	public CrashException Exception;
}
