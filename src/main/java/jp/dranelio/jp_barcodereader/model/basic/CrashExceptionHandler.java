/*
 * Records uncaught exceptions and manual warnings as JSON files in the app's private storage and
 * reads them back on a later run. Once installed, uncaughtException writes a build block and an
 * exception block to cr.txt. It then passes the exception on to the handler that was the default
 * when this object was constructed. manualException writes a build block plus a title to crw.txt.
 * The has* methods test for those files, getCrashReport and getWarningReport read, delete and
 * decode them, and lastCrashReport returns the raw text without deleting.
 */
package jp.dranelio.jp_barcodereader.model.basic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.Map;
import java.util.Map.Entry;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.util.AppUtil;
import jp.dranelio.jp_barcodereader.util.DeviceInfoUtil;

import net.arnx.jsonic.JSON;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CrashExceptionHandler implements UncaughtExceptionHandler {
	/**
	 * Both files are opened with MODE_PRIVATE, which truncates, so each holds only the most recent
	 * report of its kind.
	 */
	public static final String FILE_NAME = "cr.txt";
	public static final String FILE_WARINNG_NAME = "crw.txt";
	
	// コンテキスト
	private final Context mContext;
	
	// デフォルトのキャッチハンドラ
	private final UncaughtExceptionHandler mHandler;

	// パッケージ情報
	private final PackageInfo mPackageInfo;

	/**
	 * Reads cr.txt line by line, deletes it so the report is handed out once, and maps the JSON
	 * onto CrashInformation with JSONIC; returns null when no file exists. The file is deleted
	 * even if reading failed partway.
	 */
	public static CrashInformation getCrashReport() {
		File file = MyApplication.getInstance().getApplicationContext().getFileStreamPath(FILE_NAME);
		if (!file.exists()) return null;
		StringBuffer buffer = new StringBuffer();
		try {
			FileReader reader = new FileReader(file);
			BufferedReader reader2 = new BufferedReader(reader);
			String line = "";
			while((line = reader2.readLine()) != null) {
				buffer.append(line + "\n");
			}
			reader2.close();
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		file.delete();
		return JSON.decode(buffer.toString(), CrashInformation.class);
	}

	/**
	 * Returns the raw JSON text of cr.txt, or null when absent; unlike getCrashReport it leaves
	 * the file in place, so hasCrashReport stays true.
	 */
	public static String lastCrashReport() {
		File file = MyApplication.getInstance().getApplicationContext().getFileStreamPath(FILE_NAME);
		if (!file.exists()) return null;
		StringBuffer buffer = new StringBuffer();
		try {
			FileReader reader = new FileReader(file);
			BufferedReader reader2 = new BufferedReader(reader);
			String line = "";
			while((line = reader2.readLine()) != null) {
				buffer.append(line + "\n");
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer.toString();
	}

	/**
	 * Same read, delete and decode sequence as getCrashReport but for crw.txt, decoded as
	 * CrashWarningInformation so the "Warning" key is kept.
	 */
	public static CrashInformation getWarningReport() {
		File file = MyApplication.getInstance().getApplicationContext().getFileStreamPath(FILE_WARINNG_NAME);
		if (!file.exists()) return null;
		StringBuffer buffer = new StringBuffer();
		try {
			FileReader reader = new FileReader(file);
			BufferedReader reader2 = new BufferedReader(reader);
			String line = "";
			while((line = reader2.readLine()) != null) {
				buffer.append(line + "\n");
			}
			reader2.close();
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		file.delete();
		System.out.println(buffer.toString());
		return JSON.decode(buffer.toString(), CrashWarningInformation.class);
	}

	/**
	 * コンストラクタ
	 * @param context
	 */
	public CrashExceptionHandler(Context context) {
		mContext = context;
		try {
			// Package info is looked up once here and read later by getPackageInfo; a missing own
			// package is rethrown unchecked, so construction fails.
			mPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			throw new RuntimeException(e);
		}
		// Captured when the object is built, before it can be set as the default, so this is the
		// prior handler that uncaughtException hands off to.
		mHandler = Thread.getDefaultUncaughtExceptionHandler();;
	}

	/**
	 * 例外キャッチ
	 */
	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		// ログ保存処理を記述
		PrintWriter pw = null;
		FileOutputStream stream;
		try {
			// Overwrites any earlier crash file; a write failure is only printed, and the
			// exception is still passed on below.
			stream = mContext.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
			pw = new PrintWriter(stream);

			JSONObject json = new JSONObject();
			json.put("Build", getBuildInfo());
			json.put("Exception", getExceptionInfo(ex));
			pw.print(json.toString());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (pw != null) {pw.close();}
		}
		// Handing off lets the previous handler's behaviour still run after the report is saved.
		mHandler.uncaughtException(thread, ex);
	}

	public static boolean hasCrashReport() {
		File file = MyApplication.getInstance().getApplicationContext().getFileStreamPath(FILE_NAME);
		return file.exists();
	}

	public static boolean hasWarningReport() {
		File file = MyApplication.getInstance().getApplicationContext().getFileStreamPath(FILE_WARINNG_NAME);
		return file.exists();
	}

	/**
	 * Writes a warning report without any exception: the build block plus the given title under
	 * "Warning"; any failure is printed and swallowed.
	 */
	public static void manualException(String title) {
		PrintWriter pw = null;
		FileOutputStream stream;
		try {
			stream = MyApplication.getInstance().openFileOutput(FILE_WARINNG_NAME, Context.MODE_PRIVATE);
			pw = new PrintWriter(stream);
			JSONObject json = new JSONObject();
			json.put("Build", getBuildInfo());
			json.put("Warning", title);
			pw.print(json.toString());
			System.out.println(json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (pw != null) {pw.close();}
		}
	}

	/*** GET -----------------------------------------------------------------*/
	public static String getMetaInfo(StackTraceElement ste) {
		String fqcn = ste.getClassName();
		String name = fqcn.substring(fqcn.lastIndexOf(".") + 1);
		String methodName = ste.getMethodName();
		int lineNum = ste.getLineNumber();
		return "[" + name + "#" + methodName + ":" + lineNum + "]";
	}

	public static String getMetaInfoEx(StackTraceElement ste) {
		String fqcn = ste.getClassName();
		String name = fqcn.substring(fqcn.lastIndexOf(".") + 1);
		String methodName = ste.getMethodName();
		int lineNum = ste.getLineNumber();
		// Standard stack-trace form, e.g. "jp.a.Foo.bar(Foo.java:12)"; the file name comes from
		// the simple class name, so a frame in jp.a.Foo$Inner shows Foo$Inner.java.
		return fqcn + "." + methodName + String.format("(%s.java:%d)", name, lineNum);
	}

	/**
	 * Device and OS fields from android.os.Build plus the app version; shared by crash and warning
	 * reports.
	 */
	private static JSONObject getBuildInfo() throws JSONException {
		// build info
		JSONObject buildJson = new JSONObject();
		buildJson.put("BRAND",			Build.BRAND);
		buildJson.put("MODEL",			Build.MODEL);
		buildJson.put("DEVICE",			Build.DEVICE);
		buildJson.put("MANUFACTURER",	Build.MANUFACTURER);
		buildJson.put("VERSION_SDK_INT",Build.VERSION.SDK_INT);
		buildJson.put("VERSION_RELEASE",Build.VERSION.RELEASE);
		try {
			// If the version is missing, DRANELIO_VER is left out and the rest of the report is
			// still written.
			buildJson.put("DRANELIO_VER",DeviceInfoUtil.getAppVersion());
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return buildJson;
	}

	/**
	 * Copies every default SharedPreferences entry into a JSON object keyed by preference name.
	 */
	private JSONObject getPreferencesInfo() throws JSONException {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
		Map<String, ?> map =pref.getAll();
		JSONObject rec = new JSONObject();
		for (Entry<String, ?> entry: map.entrySet()) {
			rec.put(entry.getKey(), entry.getValue());
		}
		return rec;
	}

	/**
	 * Reads the package name and version fields cached by the constructor.
	 */
	private JSONObject getPackageInfo() throws JSONException {
		JSONObject rec = new JSONObject();
		rec.put("packageName", mPackageInfo.packageName);
		rec.put("versionCode", mPackageInfo.versionCode);
		rec.put("versionName", mPackageInfo.versionName);
		return rec;
	}

	private JSONObject getExceptionInfo(Throwable ex) throws JSONException {
		// error info
		JSONObject json = new JSONObject();
		// The exception block holds the class name, cause and message, each frame as "at " plus
		// getMetaInfoEx, and the AppUtil log strings under "fragments".
		json.put("name", ex.getClass().getName());
		json.put("cause", ex.getCause());
		json.put("message", ex.getMessage());

		JSONArray stack = new JSONArray();
		StackTraceElement[] stackTrace = ex.getStackTrace();
		for (StackTraceElement ste : stackTrace) {
			stack.put("at " + getMetaInfoEx(ste));
		}
		json.put("stacktrace", stack);

		JSONArray stack2 = new JSONArray();
		for (String fm : AppUtil.getLogs()) {
			stack2.put("at " + fm);
		}
		json.put("fragments", stack2);

		// Throwableから原因内容を連鎖して抽出する
		try {
			// With no cause, getCause() returns null and this call throws; the empty catch absorbs
			// that, so "causeby" is simply omitted. Only the direct cause's frames are recorded.
			StackTraceElement[] causeStackTrace = ex.getCause().getStackTrace();
			if (causeStackTrace != null && causeStackTrace.length > 0) {
				JSONArray cause = new JSONArray();
				for (StackTraceElement ste : causeStackTrace) {
					cause.put("at " + getMetaInfoEx(ste));
				}
				json.put("causeby", cause);
			}
		} catch(Throwable ex2) {}
		return json;
	}
}
