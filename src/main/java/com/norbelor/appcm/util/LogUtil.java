/*
 * Debug logging helpers that send text to Logcat at error level or to standard output.
 * isDebuggable returns true, so every method here prints.
 */
package com.norbelor.appcm.util;

import android.util.Log;

import java.util.Calendar;

public class LogUtil {

	private static int isDebug = -1;

	public static final void e(final String TAG, final String s) {
		if (isDebuggable()) {
			Log.e(TAG, s);
		}
	}

	public static boolean isDebuggable() {
		return true;
	}

	public static final void out(final String str) {
		if (isDebuggable()) {
			final StackTraceElement[] ste = Thread.currentThread().getStackTrace();
			// Frame 3 is taken as the caller of out, past the stack-walk frames and out itself,
			// and its class and method name become the log tag.
			Log.e(ste[3].getClassName() + "[" + ste[3].getMethodName() + "]", str);
		}
	}

	public static final void out(final Throwable str) {
		if (isDebuggable()) {
			final StackTraceElement[] ste = Thread.currentThread().getStackTrace();
			Log.e(ste[3].getClassName() + "[" + ste[3].getMethodName() + "]", str.toString());
		}
	}

	public static final void s(final String str) {
		if (isDebuggable()) {
			System.out.println(str);
		}
	}

	public static final void s(final Throwable str) {
		// Prints toString() of the throwable, its class and message, without a stack trace.
		s(str.toString());
	}

	public static final void st(final String str) {
		if (isDebuggable()) {
			final Calendar c = Calendar.getInstance();
			// Calendar.MONTH counts from 0, hence the + 1 before printing.
			System.out.println(String.format("[%d/%02d/%02d %02d:%02d:%02d] ",
					c.get(Calendar.YEAR),
					c.get(Calendar.MONTH) + 1,
					c.get(Calendar.DAY_OF_MONTH),
					c.get(Calendar.HOUR_OF_DAY),
					c.get(Calendar.MINUTE),
					c.get(Calendar.SECOND)
					) + str);
		}
	}

	public static final void st(final Throwable str) {
		st(str.toString());
	}

}
