/*
 * Checked exception that wraps another exception or carries a message; it has no no-argument
 * constructor.
 */
package jp.dranelio.jp_barcodereader.model.exception;

public class ThreadRunnableException extends Exception {
	public ThreadRunnableException(final Exception e) {
		super(e);
	}

	public ThreadRunnableException(final String message) {
		super(message);
	}
}
