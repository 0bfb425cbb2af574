/*
 * Persists whole objects with Java serialization, one file per FileType code, under the app's
 * private data directory. save and loadQuietly go through writeToFile and readFromFile. Both
 * resolve the directory, create it if missing and share the class lock, so reads and writes within
 * the process do not interleave. cleanDirectory separately removes a directory tree.
 */
package jp.dranelio.jp_barcodereader.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import jp.dranelio.jp_barcodereader.MyApplication;

/**
 * 主にアプリケーションの状態や設定などのリソースをオブジェクト単位で管理するストレージを提供する。
 */
public final class LocalStorage {

	public interface StorageMarker {
	}

	/**
	 * LocalStorage にオブジェクトを保存するための ID を表す列挙体。
	 */
	public static enum FileType {
		USER("001"),                  // ユーザ情報。
		SETTINGS("002"),              // アプリケーションの設定。
		FEED("003"),                  // フィードリスト。
		MY_PROFILE("004"),            // マイプロフィールデータ。
		DRANELIO_ID("005"),             // ICONITID
		USER_ICON("010"),             // 自分のアイコンデータ保持用
		USER_COVER("011"),            // 自分のカバーデータ保持用
		READ("013"),                  // ユーザ毎既読管理
		IMAGE_MANAGER("006"),         // 画像のDL可否管理。
		PAGES("007"),                 // ページリスト。
		ICON_MANAGER("009"),          // Feed画面用システムアイコン
		AD_ICON_MANAGER("014"),       // 広告用アイコン
		NOTICE_MANAGER("015"),        // お知らせ
		QR_HISTORY("012"),            // QR履歴。
		LOG_MANAGER("030"),           // ローカル行動ログ
		UPDATED_TIME("031"),          // アプリ更新日
		DEBUG_FILE("300");            // テスト用
		/**
		 * This code is used directly as the file name in the storage directory. Every listed code
		 * is distinct, so each type has its own file.
		 */
		private String value;

		private FileType(String value) {
			this.value = value;
		}
	}

	/**
	 * Object をローカルから特定のキーで読みだします。エラーが発生すると null を返します。
	 *
	 * @param fileType 保存ファイルを区別するキー
	 * @return 読み出し成功時は、保存してあったオブジェクト。失敗時には null が返ります。
	 */
	public static Object loadQuietly(LocalStorage.FileType fileType) {
		// Returns null both when no file exists and when reading or deserializing fails, so
		// callers cannot tell the two cases apart.
		try {
			return readFromFile(fileType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * ファイルで管理されている指定された種別のリソースを読み出す。
	 *
	 * @param type 読み出すリソースの種別。
	 * @return 読み出された状態を Object で返す。ファイルが存在しない場合は null。
	 * @throws IOException 読み込みに失敗した場合はスロー。
	 */
	private static synchronized Object readFromFile(FileType type) throws IOException, ClassNotFoundException {
		FileInputStream fs = null;
		ObjectInputStream is = null;
		try {
			// For these three-digit codes, resolveDir returns the shared app_local directory.
			String directory = resolveDir(type.value);
			ensureDirectory(directory);
			File rf = new File(directory + type.value);
			if (rf.exists()) {
				fs = new FileInputStream(rf);
				is = new ObjectInputStream(fs);
				// Reads only the first serialized object, matching the single writeObject in
				// writeToFile. The finally block still closes both streams after this return.
				return is.readObject();
			}
		} finally {
			// Closing the object stream also closes the file stream beneath it, so the second
			// close is harmless.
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
	 * 指定した名前のパスが存在しなければ、ディレクトリを作成する。
	 *
	 * @param fileName 確認するパス。
	 */
	private static void ensureDirectory(String fileName) {
		File file = new File(fileName);
		if (!file.exists()) {
			@SuppressWarnings("unused")
			boolean mkdir = file.mkdirs();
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
			// ディレクトリの作成
			String directory = resolveDir(type.value);
			ensureDirectory(directory);
			// 該当ファイルへの書き込み
			File file = new File(directory + type.value);
			// Opening the stream truncates any earlier file, so the previous object is lost as
			// soon as a write starts.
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

	private static String resolveDir(String value) {
		if (value.startsWith("/data/data/")) {
			return value; // すでにフルパスが与えられているとみなしてそのまま使う。
		} else {
			// The package name comes from the application instance, which must already exist when
			// storage is first used.
			return "/data/data/" + MyApplication.getInstance().getPackageName() + "/app_local/";
		}
	}

	/**
	 * 指定されたキーに対応するオブジェクトを保存します。
	 *
	 * @param fileType 保存先を区別するキー
	 * @param object 保存するオブジェクト
	 * @throws IOException 保存時にエラーが発生した場合
	 */
	public static void save(LocalStorage.FileType fileType, Object object) throws IOException {
		writeToFile(fileType, object);
	}

	/**
	 * 指定したディレクトリ以下を削除する
	 *
	 * @param file [in] 削除対象ファイルパス
	 * @param excludeFile [in] 削除対象外ファイル
	 */
	public static void cleanDirectory(File file, File excludeFile) {
		DebugLog.printDebug("  cleanup: " + file.getAbsolutePath());
		// フォルダないファイルをすべて削除
		File[] list = file.listFiles();
		// listFiles returns null for a plain file or an unreadable path, and such a path is
		// deleted directly.
		if (null == list) {
			file.delete();
		} else {
			for (File value : list) {
				if (null != excludeFile && excludeFile.getAbsolutePath().equals(value.getAbsolutePath())) {
					// 対象外ファイルパスと同じとき
					DebugLog.printDebug(excludeFile.getAbsolutePath() + "は無視しました。");
				} else if (value.isDirectory()) {
					DebugLog.printDebug("dir: " + value.getName());
					// Subdirectory contents are removed first, because delete succeeds only on an
					// empty directory.
					cleanDirectory(value, file);
					value.delete();
				} else {
					DebugLog.printDebug("file: " + value.getName());
					value.delete();
				}
			}
			// The root is deleted last, after its children; an excluded entry left inside keeps it
			// from being removed.
			file.delete();
		}
	}

}
