/*
 * Checked exception whose message is either a fixed default or text given by the caller.
 */
package jp.dranelio.jp_barcodereader.model.exception;

public class ServerForceMessageException extends Exception {
	public ServerForceMessageException() {
		super("force server message exception");
	}

	public ServerForceMessageException(final String message) {
		super(message);
	}
}
