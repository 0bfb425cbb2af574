/*
 * Handles the button of the error dialog built by VideoErrorListener, telling the video view's
 * completion listener, if set, that playback has ended.
 */
package jp.dranelio.jp_barcodereader.model.basic;

import android.content.DialogInterface;

final class VideoErrorDialogListener implements DialogInterface.OnClickListener
{
	final VideoErrorListener errorListener;

	VideoErrorDialogListener(VideoErrorListener errorListener)
	{
		this.errorListener = errorListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		if (errorListener.videoView.mOnCompletionListener != null)
			errorListener.videoView.mOnCompletionListener.onCompletion(errorListener.videoView.mMediaPlayer);
	}
}
