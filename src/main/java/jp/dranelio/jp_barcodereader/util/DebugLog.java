/*
 * Debug-only logging helpers: every output method first asks isDebuggable, which reads the app's
 * FLAG_DEBUGGABLE once and caches it, so release builds print nothing. Output goes either to
 * Logcat as errors tagged with the caller's class and method, or to standard output, optionally
 * with a local timestamp; Throwable overloads print only toString, not the stack trace.
 */
package jp.dranelio.jp_barcodereader.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Calendar;

import jp.dranelio.jp_barcodereader.MyApplication;

public final class DebugLog {
	/**
	 * -1 means not yet checked, 1 debuggable, 0 not.
	 */
	private static int debuggable = -1;

	/**
	 * エラーログを出力します。
	 * @param msg エラーメッセージ
	 */
	public static final void logError(String msg) {
		if( isDebuggable() ) {
			// On Android, frame 3 is the method that called logError; putting another wrapper
			// method in between would make the tag name that wrapper instead.
			StackTraceElement trace = Thread.currentThread().getStackTrace()[3];
			Log.e(trace.getClassName() + "[" + trace.getMethodName() + "]", msg);
		}
	}

	/**
	 * エラーログを出力します。
	 * @param e 例外
	 */
	public static final void logError(Throwable e) {
		if( isDebuggable() ) {
			StackTraceElement trace = Thread.currentThread().getStackTrace()[3];
			Log.e(trace.getClassName() + "[" + trace.getMethodName() + "]", e.toString());
		}
	}

	/**
	 * デバッグ出力可能かを返します。
	 */
	public static boolean isDebuggable() {
		if(debuggable != -1 ) {
			return (debuggable > 0);
		}
		PackageManager pm = MyApplication.getInstance().getPackageManager();
		try {
			ApplicationInfo ai = pm.getApplicationInfo(MyApplication.getInstance().getPackageName(), 0);
			if ((ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE) {
				debuggable = 1;
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		// A package lookup failure also ends here, so it is tried only once and counts as not
		// debuggable.
		debuggable = 0;
		return false;
	}

	/**
	 * コンソールへデバッグ出力します
	 * @param msg デバッグメッセージ
	 */
	public static final void printDebug(String msg) {
		if(isDebuggable() ) {
			System.out.println(msg);
		}
	}

	/**
	 * コンソールへデバッグ出力します。
	 * @param e 例外
	 */
	public static final void printDebug(Throwable e) {
		printDebug(e.toString());
	}

	/**
	 * タイムスタンプ付きでコンソールへデバッグ出力します。
	 * @param msg デバッグメッセージ
	 */
	public static final void logWithTimestamp(String msg) {
		if( isDebuggable() ) {
			Calendar cal = Calendar.getInstance();
			// Calendar.MONTH counts from 0, so +1 gives 1 to 12; every field after the year is
			// zero-padded to two digits.
			String dateBuf = String.format("[%d/%02d/%02d %02d:%02d:%02d] ",
					cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH)+1,
					cal.get(Calendar.DATE),
					cal.get(Calendar.HOUR_OF_DAY),
					cal.get(Calendar.MINUTE),
					cal.get(Calendar.SECOND));
			System.out.println(dateBuf + msg);
		}
	}
	/**
	 * タイムスタンプ付きでコンソールへデバッグ出力します。
	 * @param e 例外
	 */
	public static final void logWithTimestamp(Throwable e) {
		logWithTimestamp(e.toString());
	}
}
