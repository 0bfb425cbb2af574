package jp.dranelio.jp_barcodereader.model.basic;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;
import android.widget.MediaController.MediaPlayerControl;

import java.util.Map;

import jp.dranelio.jp_barcodereader.util.DebugLog;

/**
 * Video player view (layout common_video, id video_player). The stream request can carry extra
 * HTTP headers, e.g. x-dranelio-auth. The player is opened when both the URI and the surface are
 * there; the MediaPlayer callbacks are the listener classes of this package.
 */
public class VideoViewV4 extends SurfaceView implements MediaPlayerControl
{
	String TAG = "VideoViewV4";
	Context mContext;

	private Uri mUri;
	private Map<String, String> mHeaders;
	private int mDuration;

	SurfaceHolder mSurfaceHolder = null;
	MediaPlayer mMediaPlayer = null;
	boolean mIsPrepared;
	int mVideoWidth;
	int mVideoHeight;
	int mSurfaceWidth;
	int mSurfaceHeight;
	MediaController mMediaController;
	MediaPlayer.OnCompletionListener mOnCompletionListener;
	MediaPlayer.OnPreparedListener mOnPreparedListener;
	MediaPlayer.OnErrorListener mOnErrorListener;
	int mCurrentBufferPercentage;
	boolean mStartWhenPrepared;
	int mSeekWhenPrepared;

	private final MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new VideoSizeChangeListener(this);
	private final MediaPlayer.OnPreparedListener mPreparedListener = new VideoPreparedListener(this);
	private final MediaPlayer.OnCompletionListener mCompletionListener = new VideoCompletionListener(this);
	private final MediaPlayer.OnErrorListener mErrorListener = new VideoErrorListener(this);
	private final MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new VideoBufferingListener(this);
	private final SurfaceHolder.Callback mSHCallback = new VideoSurfaceCallback(this);

	public VideoViewV4(Context context)
	{
		super(context);
		initVideoView(context);
	}

	public VideoViewV4(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public VideoViewV4(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initVideoView(context);
	}

	private void initVideoView(Context context)
	{
		mContext = context;
		mVideoWidth = 0;
		mVideoHeight = 0;
		getHolder().addCallback(mSHCallback);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	/**
	 * Keeps the video's aspect ratio inside the space offered; the longer side shrinks.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
		int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
		if (mVideoWidth > 0 && mVideoHeight > 0)
		{
			if (mVideoWidth * height > width * mVideoHeight)
				height = width * mVideoHeight / mVideoWidth;
			else if (mVideoWidth * height < width * mVideoHeight)
				width = height * mVideoWidth / mVideoHeight;
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * Sets the source and the extra request headers (may be null) and opens it once the surface
	 * exists.
	 */
	public void setVideoURI(Uri uri, Map<String, String> headers)
	{
		mUri = uri;
		mHeaders = headers;
		mStartWhenPrepared = false;
		mSeekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	public void stopPlayback()
	{
		if (mMediaPlayer != null)
		{
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * Does nothing until both the URI and the surface are set. A player left from an earlier
	 * source is released first. A source that cannot be opened is logged and reported to the
	 * error listener.
	 */
	void openVideo()
	{
		if (mUri == null || mSurfaceHolder == null)
			return;
		if (mMediaPlayer != null)
		{
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		try
		{
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
			mIsPrepared = false;
			mDuration = -1;
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
			mCurrentBufferPercentage = 0;
			mMediaPlayer.setDataSource(mContext, mUri, mHeaders);
			mMediaPlayer.setDisplay(mSurfaceHolder);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			mMediaPlayer.prepareAsync();
			attachMediaController();
		} catch (Exception ex)
		{
			DebugLog.printDebug(TAG + ": Unable to open content: " + mUri + " " + ex);
			mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	public void setMediaController(MediaController controller)
	{
		if (mMediaController != null)
			mMediaController.hide();
		mMediaController = controller;
		attachMediaController();
	}

	private void attachMediaController()
	{
		if (mMediaPlayer != null && mMediaController != null)
		{
			mMediaController.setMediaPlayer(this);
			View anchorView = this.getParent() instanceof View ? (View) this.getParent() : this;
			mMediaController.setAnchorView(anchorView);
			mMediaController.setEnabled(mIsPrepared);
		}
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l)
	{
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l)
	{
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l)
	{
		mOnErrorListener = l;
	}

	/**
	 * A tap shows or hides the controller once the video is prepared.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (mIsPrepared && mMediaPlayer != null && mMediaController != null)
		{
			if (mMediaController.isShowing())
				mMediaController.hide();
			else
				mMediaController.show();
		}
		return false;
	}

	/**
	 * Before the player is prepared, the start is kept and done by the prepared listener.
	 */
	@Override
	public void start()
	{
		if (mMediaPlayer != null && mIsPrepared)
		{
			mMediaPlayer.start();
			mStartWhenPrepared = false;
		} else
		{
			mStartWhenPrepared = true;
		}
	}

	@Override
	public void pause()
	{
		if (mMediaPlayer != null && mIsPrepared)
		{
			if (mMediaPlayer.isPlaying())
				mMediaPlayer.pause();
		}
		mStartWhenPrepared = false;
	}

	/**
	 * -1 until the player is prepared; the length is read once and kept.
	 */
	@Override
	public int getDuration()
	{
		if (mMediaPlayer != null && mIsPrepared)
		{
			if (mDuration > 0)
				return mDuration;
			mDuration = mMediaPlayer.getDuration();
			return mDuration;
		}
		mDuration = -1;
		return mDuration;
	}

	@Override
	public int getCurrentPosition()
	{
		if (mMediaPlayer != null && mIsPrepared)
			return mMediaPlayer.getCurrentPosition();
		return 0;
	}

	/**
	 * Before the player is prepared, the position is kept and applied once it is.
	 */
	@Override
	public void seekTo(int msec)
	{
		if (mMediaPlayer != null && mIsPrepared)
			mMediaPlayer.seekTo(msec);
		else
			mSeekWhenPrepared = msec;
	}

	@Override
	public boolean isPlaying()
	{
		if (mMediaPlayer != null && mIsPrepared)
			return mMediaPlayer.isPlaying();
		return false;
	}

	@Override
	public int getBufferPercentage()
	{
		if (mMediaPlayer != null)
			return mCurrentBufferPercentage;
		return 0;
	}

	@Override
	public boolean canPause()
	{
		return true;
	}

	@Override
	public boolean canSeekBackward()
	{
		return true;
	}

	@Override
	public boolean canSeekForward()
	{
		return true;
	}

	@Override
	public int getAudioSessionId()
	{
		if (mMediaPlayer != null)
			return mMediaPlayer.getAudioSessionId();
		return 0;
	}
}
