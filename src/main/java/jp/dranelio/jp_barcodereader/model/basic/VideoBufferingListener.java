/*
 * Stores each MediaPlayer buffering update, a percentage from 0 to 100, in the owning
 * VideoViewV4's mCurrentBufferPercentage.
 */
package jp.dranelio.jp_barcodereader.model.basic;

import android.media.MediaPlayer;

final class VideoBufferingListener implements MediaPlayer.OnBufferingUpdateListener
{
	final VideoViewV4 videoView;

	VideoBufferingListener(VideoViewV4 videoView)
	{
		this.videoView = videoView;
	}

	@Override
	public final void onBufferingUpdate(MediaPlayer mp, int percent)
	{
		videoView.mCurrentBufferPercentage = percent;
	}
}
