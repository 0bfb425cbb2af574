/*
 * Stores serialized objects, PNG images and a notification counter under a data_local directory in
 * the app's files directory. Object files are named by FileType codes and go through readFromFile
 * and writeToFile. Images live in an i/ subdirectory and go through the Bitmap helpers. The public
 * load methods swallow failures and return null, an empty map or 0, while the save methods pass
 * IOException to the caller. The object read/write and Bitmap helpers are synchronized on the
 * class.
 */
package jp.dranelio.jp_barcodereader.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.notify.LocalNotificationsParam;

/**
 * 主にアプリケーションの状態や設定などのリソースをオブジェクト単位で管理するストレージを提供する。
 */
public final class LocalStorageV4 {

	public interface StorageMarkerV4 {
	}

	/**
	 * LocalStorage にオブジェクトを保存するための ID を表す列挙体。
	 */
	public static enum FileType {
		USER("001"),
		SETTINGS("002"),
		HISTORY("003"),
		DRANELIO_ID("005"),
		QR_HISTORY("012"),
		URL_UPDATE("029"),
		LOG_MANAGER("030"),
		LOCAL_NOTIFY_MANAGER("040"),
		NOTIFY_COUNTER("041"),
		DEBUG_FILE("300");
		/**
		 * This code is used as the file name inside data_local. Each listed code is distinct.
		 */
		private String value;

		private FileType(String value) {
			this.value = value;
		}
	}

	/**
	 * ファイルのベースとなるディレクトリの設定(変数)。
	 */
	protected static final String baseDir = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/";

	/**
	 * 要求された Bitmap を読み出して返す。
	 *
	 * @param fileName 読み出したい Bitmap のファイル名。
	 * @return 要求された Bitmap。
	 */
	public static synchronized Bitmap loadBitmap(String fileName) {
		return readBitmapFrom(fileName, getDataDir() + "/i/");
	}

	/**
	 * 指定されたディレクトリから画像を読み込んで返します。
	 *
	 * @param fileName 読み出し対象の画像ファイル名。
	 * @param directoryPath 読み出しを行う対象のディレクトリ。
	 * @return 読み出した画像。失敗時には null を返します。
	 */
	private static synchronized Bitmap readBitmapFrom(String fileName, String directoryPath) {
		Bitmap bitmap = null;
		DataInputStream ds = null;
		FileInputStream fs = null;
		try {
			ensureDirectory(directoryPath);

			File rf = new File(directoryPath + fileName);
			// If the file is absent, decoding is skipped and the result stays null. Any exception
			// is swallowed with the same outcome.
			if (rf.exists()) {
				fs = new FileInputStream(rf);
				ds = new DataInputStream(fs);
				// The buffer is sized to the whole file, so the image is decoded from one byte
				// array.
				byte[] data = new byte[(int) rf.length()];
				ds.read(data, 0, data.length);
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		} catch (Exception e) {
		} finally {
			if (ds != null) {
				try {
					ds.close();
				} catch (IOException e) {
				}
			}
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}

	/**
	 * 指定された種別のオブジェクトを読みだす。エラーが発生すると null を返します。
	 *
	 * @param fileType 保存ファイルを区別するキー
	 * @return 読み出し成功時は、保存してあったオブジェクト。失敗時には null が返ります。
	 */
	public static Object loadQuietly(LocalStorageV4.FileType fileType) {
		try {
			return readFromFile(fileType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * ローカルディレクトリ内のリソースを削除する。
	 */
	public static synchronized void clearLocalDir() {
		// Removes the l/ subdirectory of data_local, along with the directory itself.
		String path = getDataDir() + "l/";
		cleanDirectory(new File(path));
	}

	/**
	 * 指定したディレクトリ以下を削除する。
	 *
	 * @param file 削除対象のファイル。
	 */
	public static void cleanDirectory(File file) {
		cleanDirectoryExcept(file, null);
	}

	/**
	 * 指定したディレクトリ以下を削除する
	 *
	 * @param file [in] 削除対象ファイルパス
	 * @param excludeFile [in] 削除対象外ファイル
	 */
	private static void cleanDirectoryExcept(File file, File excludeFile) {
		DebugLog.printDebug("  cleanup: " + file.getAbsolutePath());
		// フォルダないファイルをすべて削除
		File[] list = file.listFiles();
		if (null == list) {
			file.delete();
		} else {
			for (File value : list) {
				if (null != excludeFile && excludeFile.getAbsolutePath().equals(value.getAbsolutePath())) {
					// 対象外ファイルパスと同じとき
					DebugLog.printDebug(excludeFile.getAbsolutePath() + "は無視しました。");
				} else if (value.isDirectory()) {
					DebugLog.printDebug("dir: " + value.getName());
					// Children are emptied before deletion, because delete fails on a non-empty
					// directory.
					cleanDirectoryExcept(value, file);
					value.delete();
				} else {
					DebugLog.printDebug("file: " + value.getName());
					value.delete();
				}
			}
			// The root goes last, after its contents.
			file.delete();
		}
	}

	/**
	 * Bitmap を実行時のデータディレクトリに保存する。
	 *
	 * @param fileName 画像のファイル名。
	 * @param bitmap 画像となる Bitmap。png 形式で保存が行われる。
	 */
	public static synchronized void saveBitmap(String fileName, Bitmap bitmap) {
		saveBitmapTo(fileName, bitmap, getDataDir() + "/i/");
	}

	/**
	 * 画像を指定されたディレクトリに PNG フォーマットで保存します。
	 * 保存先のディレクトリが存在しない場合には新規作成されます。
	 *
	 * @param fileName 画像のファイル名
	 * @param bitmap 保存する画像
	 * @param directoryPath 保存先のディレクトリ
	 */
	private static synchronized void saveBitmapTo(String fileName, Bitmap bitmap, String directoryPath) {
		FileOutputStream fs = null;
		DataOutputStream ds = null;
		try {
			ensureDirectory(directoryPath);

			File rf = new File(directoryPath + fileName);
			fs = new FileOutputStream(rf);
			ds = new DataOutputStream(fs);
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, ds);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ds != null) {
				try {
					ds.close();
				} catch (IOException e) {
				}
			}
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * ローカルの通知データを保存する。
	 *
	 * @param hashMap 通知データ。
	 * @throws IOException 書き込みに失敗した場合はスロー。
	 */
	public static void saveNotifications(HashMap<String, LocalNotificationsParam> hashMap) throws IOException {
		// Replaces the whole stored map; entries not in hashMap are not kept.
		writeToFile(FileType.LOCAL_NOTIFY_MANAGER, hashMap);
	}

	/**
	 * 指定されたキーに対応するオブジェクトを保存します。
	 *
	 * @param fileType 保存先を区別するキー
	 * @param object 保存するオブジェクト
	 * @throws IOException 保存時にエラーが発生した場合
	 */
	public static void save(LocalStorageV4.FileType fileType, Object object) throws IOException {
		writeToFile(fileType, object);
	}

	/**
	 * 指定された種別のリソースを読み出す。
	 *
	 * @param type 読み出すリソースの種別。
	 * @return 読み出された状態を Object で返す。ファイルが存在しない場合は null。
	 * @throws IOException 読み込みに失敗した場合はスロー。
	 */
	private static synchronized Object readFromFile(FileType type) throws IOException, ClassNotFoundException {
		ObjectInputStream is = null;
		FileInputStream fs = null;
		try {
			String directory = getDataDir();
			// Unlike writeToFile, this creates no directory. A missing directory just means no
			// file and a null result.
			File rf = new File(directory + type.value);
			if (rf.exists()) {
				fs = new FileInputStream(rf);
				is = new ObjectInputStream(fs);
				return is.readObject();
			}
		} finally {
			if (is != null) {
				is.close();
			}
			if (fs != null) {
				fs.close();
			}
		}
		return null;
	}

	/**
	 * ローカルの通知データを読み込む。
	 * データがない場合や読み込みに失敗した場合は空の HashMap を返す。
	 *
	 * @return 通知データ。
	 */
	@SuppressWarnings("unchecked")
	public static HashMap<String, LocalNotificationsParam> loadNotifications() {
		HashMap<String, LocalNotificationsParam> map = new HashMap<String, LocalNotificationsParam>();
		try {
			// This cast is unchecked. A stored object of another type throws ClassCastException,
			// which is caught and yields the empty map, so the caller always gets a non-null map.
			HashMap<String, LocalNotificationsParam> loaded =
					(HashMap<String, LocalNotificationsParam>) readFromFile(FileType.LOCAL_NOTIFY_MANAGER);
			if (loaded != null) {
				map = loaded;
			}
		} catch (Exception ignored) {
		}

		return map;
	}

	/**
	 * Bitmap を実行時のデータディレクトリから削除する。
	 *
	 * @param fileName 削除する画像のファイル名。
	 */
	public static synchronized void deleteBitmap(String fileName) {
		deleteBitmapFrom(fileName, getDataDir() + "i/");
	}

	/**
	 * 指定されたファイルを指定されたディレクトリから削除します。
	 *
	 * @param fileName 削除対象の画像ファイル名。
	 * @param directoryPath 削除を行う対象のディレクトリ。
	 */
	private static synchronized void deleteBitmapFrom(String fileName, String directoryPath) {
		try {
			ensureDirectory(directoryPath);
			File rf = new File(directoryPath + fileName);
			DebugLog.printDebug(rf.getAbsolutePath());
			// delete returns false if the file does not exist; no error is raised.
			DebugLog.printDebug("=>exist : " + rf.exists());
			rf.delete();
		} catch (Exception e) {
		}
	}

	/**
	 * 指定された種別にリソースを書き込む。
	 *
	 * @param type 書き込むリソースの種別。
	 * @param data 書き込むリソースのオブジェクト。
	 * @throws IOException 書き込みに失敗した場合はスロー。
	 */
	private static synchronized void writeToFile(FileType type, Object data) throws IOException {
		FileOutputStream fs = null;
		ObjectOutputStream os = null;
		try {
			String directory = getDataDir();
			ensureDirectory(directory);

			File file = new File(directory + type.value);
			// Truncates any earlier file for this type before the new object is written.
			fs = new FileOutputStream(file);
			os = new ObjectOutputStream(fs);
			os.writeObject(data);
		} finally {
			if (os != null) {
				os.close();
			}
			if (fs != null) {
				fs.close();
			}
		}
	}

	/**
	 * 現在の通知カウンタを返し、次の値 (0〜99 で循環) を保存する。
	 *
	 * @return 現在の通知カウンタ。失敗時は 0。
	 */
	public static int nextNotifyCounter() {
		int counter = 0;
		try {
			Integer integer = (Integer) readFromFile(FileType.NOTIFY_COUNTER);
			// A missing counter file starts the count at 0.
			if (integer == null) {
				integer = new Integer(0);
			}
			counter = integer;
			// Example: a stored 99 returns 99 and saves 0, and a first call returns 0 and saves 1.
			// The values therefore cycle through 0 to 99.
			Integer nextInteger = (integer.intValue() + 1) % 100;
			writeToFile(FileType.NOTIFY_COUNTER, nextInteger);
		} catch (Exception e) {
			e.printStackTrace();
			// Any read, cast or write failure returns 0 instead of the counter.
			counter = 0;
		}

		return counter;
	}

	/**
	 * 指定した名前のパスが存在しなければ、ディレクトリを作成する。
	 *
	 * @param directoryPath 確認するパス。
	 */
	private static void ensureDirectory(String directoryPath) {
		File file = new File(directoryPath);
		// mkdirs also creates missing parents. Its result is ignored, so a failure only shows up
		// when the file is later opened.
		if (!file.exists()) {
			@SuppressWarnings("unused")
			boolean isFileCreated = file.mkdirs();
		}
	}

	public static void clearDataDir() {
		// Removes data_local entirely, including stored objects, images and the l/ subdirectory.
		cleanDirectory(new File(getDataDir()));
	}

	/**
	 * 有効化されているか。
	 */
	protected static boolean enabled = false;

	/**
	 * Reports the flag last set by enable or disable; it starts as false.
	 */
	public static boolean isEnabled() {
		return enabled;
	}

	public static void enable() {
		enabled = true;
	}

	public static void disable() {
		enabled = false;
	}

	private static String getDataDir() {
		// Ends in a slash, so FileType codes are appended directly to form file paths.
		return baseDir + "data_local/";
	}
}
