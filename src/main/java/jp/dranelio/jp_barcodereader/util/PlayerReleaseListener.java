/*
 * Releases a MediaPlayer when its playback completes, so SoundPlayer keeps no reference to it.
 */
package jp.dranelio.jp_barcodereader.util;

import android.media.MediaPlayer;

final class PlayerReleaseListener implements MediaPlayer.OnCompletionListener {

	/**
	 * 唯一のコンストラクタ
	 */
	PlayerReleaseListener() {
		super();
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		mp.release();
	}
}
