/*
 * Checked parse exception tagged with a Reason, either IllegalData or UnknownTag.
 */
package jp.dranelio.jp_barcodereader.model.exception;

public class DranelioParserException extends Exception {
	public enum Reason {
		IllegalData,
		UnknownTag
	}

	private Reason reason;

	public Reason getReason() {
		return reason;
	}

	/**
	 * Package-private, so only this package can create it.
	 */
	DranelioParserException(final Reason reason, final String message){
		super(message);
		this.reason = reason;
	}
}
