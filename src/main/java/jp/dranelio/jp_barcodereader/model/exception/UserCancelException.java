/*
 * Checked exception built with a fixed default message, a wrapped cause, or a message from the
 * caller.
 */
package jp.dranelio.jp_barcodereader.model.exception;

public class UserCancelException extends Exception {
	public UserCancelException() {
		super("user input cancel.");
	}

	public UserCancelException(final Exception e) {
		super(e);
	}

	public UserCancelException(final String message) {
		super(message);
	}
}
