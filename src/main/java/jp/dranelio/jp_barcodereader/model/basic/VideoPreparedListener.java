/*
 * Finishes setup once the MediaPlayer is prepared. It sets mIsPrepared, notifies the view's own
 * listener, enables the controller and records the video size. It then applies any pending seek
 * and start, but only if the surface already matches the video size; otherwise
 * VideoSurfaceCallback.surfaceChanged does it once the sizes agree.
 */
package jp.dranelio.jp_barcodereader.model.basic;

import android.media.MediaPlayer;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener
{
	final VideoViewV4 videoView;

	VideoPreparedListener(VideoViewV4 videoView)
	{
		this.videoView = videoView;
	}

	@Override
	public final void onPrepared(MediaPlayer mp)
	{
		videoView.mIsPrepared = true;
		if (videoView.mOnPreparedListener != null)
			videoView.mOnPreparedListener.onPrepared(videoView.mMediaPlayer);
		if (videoView.mMediaController != null)
			videoView.mMediaController.setEnabled(true);
		// These fields are compared against mSurfaceWidth and mSurfaceHeight, here and in
		// surfaceChanged.
		videoView.mVideoWidth = mp.getVideoWidth();
		videoView.mVideoHeight = mp.getVideoHeight();
		if (videoView.mVideoWidth != 0 && videoView.mVideoHeight != 0)
		{
			videoView.getHolder().setFixedSize(videoView.mVideoWidth, videoView.mVideoHeight);
			// Example: a 640x360 video on a 1280x720 surface returns here after setFixedSize, and
			// playback waits for the matching surfaceChanged.
			if ((videoView.mSurfaceWidth != videoView.mVideoWidth) || (videoView.mSurfaceHeight != videoView.mVideoHeight))
				return;
			// A pending seek is applied once and then cleared, so it is not applied again.
			if (videoView.mSeekWhenPrepared != 0)
			{
				videoView.mMediaPlayer.seekTo(videoView.mSeekWhenPrepared);
				videoView.mSeekWhenPrepared = 0;
			}
			if (videoView.mStartWhenPrepared)
			{
				// Starting clears mStartWhenPrepared so later callbacks do not restart playback.
				videoView.mMediaPlayer.start();
				videoView.mStartWhenPrepared = false;
				if (videoView.mMediaController != null)
					videoView.mMediaController.show();
			} else if ((!videoView.isPlaying()) && ((videoView.mSeekWhenPrepared != 0) || (videoView.getCurrentPosition() > 0)) && (videoView.mMediaController != null))
				videoView.mMediaController.show(0);
		} else
		{
			// Zero width or height has no frame size to match, so seek and start happen at once
			// without waiting for the surface.
			if (videoView.mSeekWhenPrepared != 0)
			{
				videoView.mMediaPlayer.seekTo(videoView.mSeekWhenPrepared);
				videoView.mSeekWhenPrepared = 0;
			}
			if (videoView.mStartWhenPrepared)
			{
				videoView.mMediaPlayer.start();
				videoView.mStartWhenPrepared = false;
			}
		}
	}
}
