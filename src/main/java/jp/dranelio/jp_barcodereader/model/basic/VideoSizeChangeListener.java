/*
 * Records the MediaPlayer's new video size on the owning VideoViewV4 and resizes its surface to
 * match, so the surface and video sizes can agree.
 */
package jp.dranelio.jp_barcodereader.model.basic;

import android.media.MediaPlayer;

final class VideoSizeChangeListener implements MediaPlayer.OnVideoSizeChangedListener
{
	final VideoViewV4 videoView;

	VideoSizeChangeListener(VideoViewV4 videoView)
	{
		this.videoView = videoView;
	}

	@Override
	public final void onVideoSizeChanged(MediaPlayer player, int width, int height)
	{
		videoView.mVideoWidth = player.getVideoWidth();
		videoView.mVideoHeight = player.getVideoHeight();
		// A zero dimension leaves the surface size unchanged, though the zero is still stored.
		if (videoView.mVideoWidth == 0 || videoView.mVideoHeight == 0)
			return;
		videoView.getHolder().setFixedSize(videoView.mVideoWidth, videoView.mVideoHeight);
	}
}
