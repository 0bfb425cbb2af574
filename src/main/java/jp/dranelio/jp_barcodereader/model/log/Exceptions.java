/*
 * Records one problem as a timestamped, serializable entry holding a text value and, on request,
 * crash or warning details. Both constructors stamp the current ISO time. crashReport and
 * warningReport fetch details from CrashExceptionHandler and return this, so they can be chained
 * after construction.
 */
package jp.dranelio.jp_barcodereader.model.log;

import java.io.Serializable;

import jp.dranelio.jp_barcodereader.model.basic.CrashExceptionHandler;
import jp.dranelio.jp_barcodereader.model.basic.CrashInformation;
import jp.dranelio.jp_barcodereader.util.DateUtil;

public class Exceptions implements Serializable {
	private static final long serialVersionUID = -2069830210783886729L;
	public String date;
	public String value;
	public CrashInformation crash;
	public CrashInformation warn;

	public Exceptions(String value) {
		this.date = DateUtil.currentIsoTimestamp();
		this.value = value;
	}

	/**
	 * Keeps only e.toString(), which is the class name plus message; the stack trace is not
	 * stored.
	 */
	public Exceptions(Throwable e) {
		this.date = DateUtil.currentIsoTimestamp();
		this.value = e.toString();
	}

	/**
	 * Returns this so a caller can write new Exceptions(e).crashReport().warningReport().
	 */
	public Exceptions crashReport() {
		this.crash = CrashExceptionHandler.getCrashReport();
		return this;
	}

	public Exceptions warningReport() {
		this.warn = CrashExceptionHandler.getWarningReport();
		return this;
	}
}
