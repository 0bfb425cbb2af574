/*
 * Checked exception whose message holds the code, e.g. 404 gives "http status code is 404".
 */
package jp.dranelio.jp_barcodereader.model.exception;

public class HttpStatusCodeException extends Exception {
	public HttpStatusCodeException(final int code) {
		super("http status code is " + code);
	}
}
