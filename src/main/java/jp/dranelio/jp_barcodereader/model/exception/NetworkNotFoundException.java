/*
 * Checked exception with a fixed message and no other data.
 */
package jp.dranelio.jp_barcodereader.model.exception;

public class NetworkNotFoundException extends Exception {
	public NetworkNotFoundException() {
		super("network not found exception");
	}
}
