/*
 * Handles MediaPlayer errors for a VideoViewV4. It hides the controller, lets the view's own error
 * listener handle the error first, and otherwise shows a dialog that cannot be dismissed and ends
 * in VideoErrorDialogListener.
 */
package jp.dranelio.jp_barcodereader.model.basic;

import android.app.AlertDialog;
import android.media.MediaPlayer;

final class VideoErrorListener implements MediaPlayer.OnErrorListener
{
	final VideoViewV4 videoView;

	VideoErrorListener(VideoViewV4 videoView)
	{
		this.videoView = videoView;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int framework_err, int impl_err)
	{
		String tag = videoView.TAG;
		String message = "Error: " + framework_err + "," + impl_err;
		if (videoView.mMediaController != null)
			videoView.mMediaController.hide();
		// If the app's listener returns true, it has handled the error and no dialog is shown.
		if ((videoView.mOnErrorListener != null) && (videoView.mOnErrorListener.onError(videoView.mMediaPlayer, framework_err, impl_err)))
			return true;
		// A null window token means the view is not attached, so no dialog is shown.
		if (videoView.getWindowToken() != null)
		{
			videoView.mContext.getResources();
			new AlertDialog.Builder(videoView.mContext).setTitle("video_error").setMessage("error").setPositiveButton("Error", new VideoErrorDialogListener(this)).setCancelable(false).show();
		}
		// Returning true stops MediaPlayer from calling the completion listener by itself; here
		// completion is reported only through the dialog button.
		return true;
	}
}
