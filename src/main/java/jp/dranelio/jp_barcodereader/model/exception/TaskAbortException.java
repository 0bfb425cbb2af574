/*
 * Checked exception built with a fixed default message, a wrapped cause, or a message from the
 * caller.
 */
package jp.dranelio.jp_barcodereader.model.exception;

public class TaskAbortException extends Exception {
	public TaskAbortException() {
		super("task abort exception");
	}

	public TaskAbortException(final Exception e) {
		super(e);
	}

	public TaskAbortException(final String message) {
		super(message);
	}
}
