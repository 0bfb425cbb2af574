/*
 * Plays an asset file through a new MediaPlayer on each call, released by PlayerReleaseListener
 * when playback completes; any failure is only printed, and only in debug builds.
 */
package jp.dranelio.jp_barcodereader.util;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import jp.dranelio.jp_barcodereader.MyApplication;

public final class SoundPlayer {

	/**
	 * Assetディレクトリに保存されている音を再生します。
	 * @param filename ファイル名
	 */
	public static void playAsset(final String filename) {
		MediaPlayer mp = new MediaPlayer();
		try {
			AssetFileDescriptor afd = MyApplication.getInstance().getAssets().openFd(filename);
			try {
				mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			} finally {
				// Closed as soon as setDataSource returns, before prepare.
				afd.close();
			}
			mp.prepare();
			mp.setOnCompletionListener(new PlayerReleaseListener());
			mp.start();
		} catch (Exception e) {
			DebugLog.printDebug(e);
		}
	}
}
