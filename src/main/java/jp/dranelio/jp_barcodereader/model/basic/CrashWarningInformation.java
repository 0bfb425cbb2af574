/*
 * Warning report shape: crash fields plus the text stored under "Warning".
 */
package jp.dranelio.jp_barcodereader.model.basic;

public class CrashWarningInformation extends CrashInformation {
	public String Warning;
}
