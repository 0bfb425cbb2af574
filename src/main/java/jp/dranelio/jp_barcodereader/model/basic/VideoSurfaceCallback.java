/*
 * Tracks the VideoViewV4 surface lifecycle: creation stores the holder and calls openVideo(), size
 * changes may start playback, and destruction releases the player. It works with
 * VideoPreparedListener, which defers playback until the surface matches the video size.
 */
package jp.dranelio.jp_barcodereader.model.basic;

import android.view.SurfaceHolder;

final class VideoSurfaceCallback implements SurfaceHolder.Callback
{
	final VideoViewV4 videoView;

	VideoSurfaceCallback(VideoViewV4 videoView)
	{
		this.videoView = videoView;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
	{
		videoView.mSurfaceWidth = w;
		videoView.mSurfaceHeight = h;
		// Plays only with a prepared player whose video size equals the new surface size, for
		// example 640x360 on both.
		boolean isValidState = (videoView.mMediaPlayer != null) && (videoView.mIsPrepared) && (videoView.mVideoWidth == w) && (videoView.mVideoHeight == h);
		if (!isValidState)
			return;
		if (videoView.mSeekWhenPrepared != 0)
		{
			videoView.mMediaPlayer.seekTo(videoView.mSeekWhenPrepared);
			videoView.mSeekWhenPrepared = 0;
		}
		// Starts here even when mStartWhenPrepared is false.
		videoView.mMediaPlayer.start();
		if (videoView.mMediaController != null)
			videoView.mMediaController.show();
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder)
	{
		videoView.mSurfaceHolder = holder;
		videoView.openVideo();
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder)
	{
		videoView.mSurfaceHolder = null;
		if (videoView.mMediaController != null)
			videoView.mMediaController.hide();
		if (videoView.mMediaPlayer != null)
		{
			// After release the field is set to null, so null checks elsewhere skip the released
			// player.
			videoView.mMediaPlayer.reset();
			videoView.mMediaPlayer.release();
			videoView.mMediaPlayer = null;
		}
	}
}
