/*
 * Locates the user ID saved on disk by either of two storage layouts under the app's data
 * directory, and provides file-path, cache-directory and recursive-delete helpers. In both layouts
 * a Java-serialized String in a root file names the current user's subdirectory, with a fixed
 * fallback name, and a second serialized String inside that subdirectory holds the ID. The "zzz2"
 * layout is read whenever its root directory exists; otherwise the "client_local" layout is used.
 * Any read failure yields null.
 */
package jp.dranelio.jp_barcodereader.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

import jp.dranelio.jp_barcodereader.MyApplication;

public final class UserIdStore {

	public static String getDranelioId() {
		//version2のアカウント情報が存在すれば、そこから、そうでなければ version1のアカウント情報から読み込む。
		String ret = null;
		// If the zzz2 directory exists but holds no readable ID, null is returned without falling
		// back to the client_local layout.
		if( fileExists( getVersion2Dir() )) {
			ret = readVersion2Id();
		} else {
			ret =  readVersion1Id();
		}
		return ret;
	}
	
	
	public static String getFilePath( String filename ) {
		
		// 作成
		File dir = new File( "/data/data/" + MyApplication.getInstance().getPackageName() + "/files/" );
		// Creates the files directory and an empty file when missing; an IOException from
		// createNewFile is ignored and the path is returned anyway, so callers may get the path of
		// a file that does not exist.
		if( dir.exists() == false ) {
			dir.mkdirs();
		}
		File file = new File( dir.getPath() + "/" + filename );
		if( file.exists() == false ) {
			try {
				file.createNewFile();
			}catch(IOException e) {}
		}
		
		return file.getPath();
	}
	
	/**************************************
	 * ディレクトリを削除
	 * @param dir
	 */
	public static void cleanup(File dir) {
		cleanup(dir, null);
	}

	/**************************************
	 * ディレクトリを削除
	 * exceptFileOrDirに一致するものは残し、それ以外のファイルはすべて削除する。
	 */
	public static void cleanup(File dir, File exceptFileOrDir) {
		DebugLog.printDebug("  cleanup: " + dir.getAbsolutePath() );
		final File[] files = dir.listFiles();
		// listFiles returns null for a plain file or a missing path, so such a path is simply
		// deleted.
		if( files == null ) {
			dir.delete();
		}else {
			for( File file : files ) {
				// The excepted entry is matched by absolute path and kept; because File.delete
				// fails on a non-empty directory, every directory above it also survives.
				if( exceptFileOrDir != null &&
						exceptFileOrDir.getAbsolutePath().equals( file.getAbsolutePath() ) ) {
					DebugLog.printDebug( exceptFileOrDir.getAbsolutePath() + "は無視しました。" );
				}else if( file.isDirectory()) {
					DebugLog.printDebug("dir: " + file.getName() );
					cleanup( file, exceptFileOrDir );
					file.delete();
				} else {
					DebugLog.printDebug("file: " + file.getName() );
					file.delete();
				}
			}
			dir.delete();
		}
	}
	
	private static void closeQuietly( FileInputStream fis ) {
		if( fis != null ) {
			try {
				fis.close();
			}catch(IOException e) {
				DebugLog.logError(e);
			}
		}
	}
	
	private static void closeQuietly( ObjectInputStream ois ) {
		if( ois != null ) {
			try {
				ois.close();
			}catch(IOException e) {
				DebugLog.logError(e);
			}
		}
	}

	public static File getCacheDir() {
		
		File folder = new File( "/data/data/" + MyApplication.getInstance().getPackageName() + "/mycache" );
		// Uses mkdir, not mkdirs, so the folder is only created when its parent already exists;
		// the File is returned either way.
		if( folder.exists() == false ) { 
			folder.mkdir();
		}
		
		DebugLog.printDebug( folder.getAbsolutePath() );
		return folder;
	}
	
	private static boolean fileExists(final String path) {

		try {
			final File file = new File(path);
			return file.exists();
		} catch (final Exception e) {
		}
		return false;
	}
	
	private static synchronized Object readObjectFile(String filepath) throws IOException, ClassNotFoundException {
		
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Object retObj = null;
		try {
			File file = new File( filepath );
			if( file.exists() == true ) {
				//データ長さを取得
				if( 0 < file.length() ) {
					fis = new FileInputStream(file);
					ois = new ObjectInputStream(fis);
					retObj = ois.readObject();
				}
			}
		}finally {
			closeQuietly( ois );
			closeQuietly( fis );
		}
		return retObj;
	}
	
	private static String getClientLocalDir() {
		return "/data/data/" + MyApplication.getInstance().getPackageName() + "/client_local";
	}
	
	private static String readVersion1Id() {

		String dranelioId = null;
		String clientLocalDir = getClientLocalDir();
		if( fileExists( clientLocalDir ) == false ) {
			return null;
		}
		
		String userdirpath = getVersion1UserDir();		
		String filepath = userdirpath + "/user_info/iconitid.dat";
		try {
			// A missing file, a deserialization error or an object that is not a String all end in
			// null here.
			dranelioId = (String) readObjectFile( filepath );
			DebugLog.printDebug("[version1] dranelioId=" + dranelioId + "  file=" + filepath );
		} catch (Exception e) {
			dranelioId = null;
		}
		
		return dranelioId;
	}
	
	private static String readVersion2Id() {

		String dranelioId = null;
		String serverDataDir = getVersion2Dir();
		if( fileExists( serverDataDir ) == false ) {
			return null;
		}
		
		String userdirpath = getVersion2UserDir();		
		String filepath = userdirpath + "/c/012";
		try {
			dranelioId = (String) readObjectFile( filepath );
			DebugLog.printDebug("[version2] dranelioId=" + dranelioId + "  file=" + filepath );
		} catch (Exception e) {
			dranelioId = null;
		}
		
		return dranelioId;
	}

	
	/***********************************
	 * versionコード1における、ユーザー毎のディレクトリを取得
	 * @return
	 */
	private static String getVersion1UserDir() {
	
		String rootdir = getClientLocalDir() + "/";
		String userDir = null;
		try {
			userDir = (String) readObjectFile( rootdir + "currentdirname.dat" );
		} catch (Exception e) {}
		
		if( userDir == null ) {
			//ファイルが無ければanonymousディレクトリを返す
			return rootdir + "anonymous";
		} else {
			return rootdir + userDir;
		}
	}
	
	/***********************************
	 * versionコード2における、ユーザー毎のディレクトリを取得
	 * @return
	 */
	private static String getVersion2UserDir() {
		
		String rootdir = getVersion2Dir() + "/";
		String userDir = null;
		try {
			userDir = (String) readObjectFile( rootdir + "001" );
			DebugLog.printDebug( "ログインしていたディレクトリ: " + userDir );
		} catch (Exception e) {}
		
		if( userDir == null ) {
			//ファイルが無ければzディレクトリを返す
			return rootdir + "z";
		} else {
			return rootdir + userDir;
		}
	}
	
	private static String getVersion2Dir() {
		return "/data/data/" + MyApplication.getInstance().getPackageName() + "/zzz2";
	}

}
