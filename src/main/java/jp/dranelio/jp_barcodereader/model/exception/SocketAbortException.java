/*
 * Checked exception built with a fixed default message, a wrapped cause, or a message from the
 * caller.
 */
package jp.dranelio.jp_barcodereader.model.exception;

public class SocketAbortException extends Exception {
	public SocketAbortException() {
		super("socket abort exception.");
	}

	public SocketAbortException(final Exception e) {
		super(e);
	}

	public SocketAbortException(final String message) {
		super(message);
	}
}
