/*
 * When playback ends, hides the view's media controller if one exists, then passes completion to
 * the view's own listener, handing over the view's mMediaPlayer.
 */
package jp.dranelio.jp_barcodereader.model.basic;

import android.media.MediaPlayer;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener
{
	final VideoViewV4 videoView;

	VideoCompletionListener(VideoViewV4 videoView)
	{
		this.videoView = videoView;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		if (videoView.mMediaController != null)
			videoView.mMediaController.hide();
		if (videoView.mOnCompletionListener != null)
			videoView.mOnCompletionListener.onCompletion(videoView.mMediaPlayer);
	}
}
