/*
 * Plays a video ad on a SurfaceView with a volume toggle, a loading spinner and an inflated pause
 * overlay, then swaps to a clickable image with a reload button once playback completes. The
 * MediaPlayer is created lazily, when the surface is created or in onResume, and is prepared
 * asynchronously. onPrepared starts it unless playback is already marked completed. Played time
 * builds up in duration across player releases through position, and volume and duration can be
 * restored from a saved Bundle. Clicks and failures are reported to the AdClickListener as the
 * strings "click" and "error".
 */
package com.norbelor.appcm.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbelor.appcm.Marker;
import com.norbelor.appcm.R;
import com.norbelor.appcm.ThymeViewListener;
import com.norbelor.appcm.model.json.Caption;
import com.norbelor.appcm.model.json.MovieData;
import com.norbelor.appcm.network.AdLoader;
import com.norbelor.appcm.util.Util;

import java.io.IOException;

public class MovieThymeView extends FrameLayout {

    static final String TAG = MovieThymeView.class.getSimpleName();

    public interface AdClickListener {
        void OnAdClick(String type);
    }

    private final Handler hand = new Handler();

    private Caption caption;

    private final String appSecret;
    /**
     * Set by the completion callback or setCompleted. When it is true, onPrepared stops the player
     * and shows the image, and getDuration stops adding the live position.
     */
    boolean isCompleted;
    /**
     * When set, the surface measures itself to the video's aspect ratio, and loadImage stacks the
     * image over the existing children instead of clearing them.
     */
    boolean isCustomLayout;
    /**
     * Only consulted in custom layout: the surface's measured size is also copied into this view's
     * own layout params.
     */
    boolean isLargeLayout;
    /**
     * Becomes true the first time clearBackgroundTask sees the player playing at a position above
     * zero.
     */
    boolean isPlayed;
    private final String timing;
    final MovieData movieData;
    AdClickListener onAdClickListener;
    ThymeViewListener onVideoErrorListener;

    MediaPlayer player;
    MovieSurface movieSurf;
    /**
     * Holds 0 or 1 as set by the checkbox. It starts at 0 unless restored, so playback begins
     * muted by default.
     */
    float volume;
    /**
     * Milliseconds played by earlier player instances. Releases add position to it, and completion
     * adds the final playback position.
     */
    int duration = 0;
    /**
     * Position in ms recorded by the last pause. It is added to duration on release and then reset
     * to 0.
     */
    int position = 0;
    private ImageView imageView;
    /**
     * Set whenever a player is released, so onResume knows to detach any pause overlay left over
     * from before.
     */
    boolean isReleaseRun;
    LinearLayout videoPauseLayout;
    /**
     * Surface taps pause and resume playback only while this is true.
     */
    boolean isSkippable;
    Marker videoClickListener;

    /**
     * The video's pixel size from the player; 0 until known. The surface's custom measurement
     * reads these values.
     */
    int mVideoWidth;
    int mVideoHeight;

    /**
     * Shown until preparation finishes or the data source fails. It is nulled after removal so
     * that it is removed only once.
     */
    View mProgressBar;

    public MovieThymeView(Activity activity, Bundle savedInstanceState, String appSecret, MovieData movieData, String timing) {
        super(activity);
        this.appSecret = appSecret;
        this.timing = timing;
        this.movieData = movieData;
        // Restored before initMovie runs, so the volume checkbox starts in the state matching the
        // restored volume.
        if (savedInstanceState != null) {
            volume = savedInstanceState.getFloat("volume");
            duration = savedInstanceState.getInt("duration");
        }
        initMovie();
    }

    final void loadImage() {
        // In the default layout, the video views are cleared. In custom layout, the image is added
        // on top of them.
        if (!isCustomLayout) {
            removeAllViews();
        }
        final ImageView adImage = new ImageView(getContext());
        final AdLoader adLoader = new AdLoader(getContext(), appSecret);
        // The image loads asynchronously, so the view is added and wired up immediately and fills
        // in later.
        adLoader.getImageAsync(movieData.image, adImage);
        adImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        adImage.setAdjustViewBounds(true);
        addView(adImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        adImage.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Opens the ad's url in whatever handles ACTION_VIEW, then reports a "click".
                final Uri uri = Uri.parse(movieData.url);
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
                if (onAdClickListener != null) {
                    onAdClickListener.OnAdClick("click");
                }

            }
        });

        // Placed 4dp from the top-left corner. Tapping it calls reload, which rebuilds the whole
        // video view.
        final ImageButton reButton = new ImageButton(getContext());
        final FrameLayout.LayoutParams reParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        reParams.gravity = Gravity.TOP | Gravity.LEFT;
        reParams.leftMargin = Util.dpToPx(4, getContext());
        reParams.topMargin = Util.dpToPx(4, getContext());
        reButton.setLayoutParams(reParams);
        reButton.setBackgroundResource(R.drawable.com_norbelor_appcm_button_reload);
        reButton.setAdjustViewBounds(true);
        reButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                reload();
            }

        });
        addView(reButton);
    }

    final void prepareVideo() {
        // Each call makes a fresh player. The display is attached separately by the surface
        // callback, not here.
        player = new MediaPlayer();
        player.reset();
        try {
            player.setDataSource(getContext(), Uri.parse(movieData.path));
        } catch (final IOException e) {
            e.printStackTrace();
            // If the source cannot be set, the player is released and left null, the spinner is
            // removed and an "error" is reported; no callbacks will follow.
            player.release();
            player = null;
            if (mProgressBar != null) {
                removeView(mProgressBar);
                mProgressBar = null;
            }
            if (onAdClickListener != null) {
                onAdClickListener.OnAdClick("error");
            }
            return;
        }
        if (isCustomLayout) {
            // The video size can change during playback, so the surface's buffer size is reset and
            // remeasured. Zero sizes, which are reported before the dimensions are known, are
            // skipped.
            player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    mVideoWidth = mp.getVideoWidth();
                    mVideoHeight = mp.getVideoHeight();
                    if (mVideoWidth != 0 && mVideoHeight != 0) {
                        movieSurf.getHolder().setFixedSize(mVideoWidth, mVideoHeight);
                        movieSurf.requestLayout();
                    }
                }
            });
        }

        // Runs on the UI thread and reposts itself while the player is playing at position 0. Once
        // the position passes zero, it removes the black background that hides the video. If the
        // player is not playing when the task runs, the task stops without reposting.
        final Runnable clearBackgroundTask = new Runnable() {
            public void run() {
                if (player != null) {
                    try {
                        if (player.isPlaying()) {
                            final int pos = player.getCurrentPosition();
                            if (pos > 0) {
                                isPlayed = true;
                                movieSurf.setBackgroundDrawable(null);
                            } else {
                                getHandler().post(this);
                            }
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                if (mProgressBar != null) {
                    removeView(mProgressBar);
                    mProgressBar = null;
                }
                if (isCustomLayout) {
                    mVideoWidth = mp.getVideoWidth();
                    mVideoHeight = mp.getVideoHeight();
                    if (mVideoWidth != 0 && mVideoHeight != 0) {
                        movieSurf.getHolder().setFixedSize(mVideoWidth, mVideoHeight);
                        movieSurf.requestLayout();
                    }
                }
                // Posted before start(), so it runs on a later UI loop turn, by which time start()
                // has been called.
                getHandler().post(clearBackgroundTask);
                if (!isCompleted) {
                    mp.start();
                } else {
                    try {
                        mp.stop();
                    } catch (final Exception e) {
                    }
                    getHandler().post(new Runnable() {
                        public void run() {
                            loadImage();
                        }

                    });
                }
            }

        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "Error while loading movie @filename: (" + what + "," + extra + ")");
                // Any exception from the listener is swallowed, so the "error" report below still
                // happens.
                if (onVideoErrorListener != null) {

                    try {
                        onVideoErrorListener.onThymeEvent(MovieThymeView.this, what, extra);
                    } catch (final Exception e) {
                    }
                }
                if (onAdClickListener != null) {
                    onAdClickListener.OnAdClick("error");
                }
                // Returning false makes MediaPlayer also call the completion listener, which
                // switches to the image.
                return false;
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // The guard keeps a repeated completion from adding time twice or rebuilding the
                // image. For example, with 4000ms from an earlier player and completion at
                // 26000ms, duration becomes 30000.
                if (!isCompleted) {
                    isCompleted = true;
                    duration += mp.getCurrentPosition();
                    loadImage();
                }
            }
        });
        // Applies the current volume, so a new player honours the checkbox state.
        player.setVolume(volume, volume);
        player.setLooping(false);
        // Returns at once; onPrepared or onError arrives later.
        player.prepareAsync();

    }

    final void reload() {
        // Starts a new video session. Removing the old surface destroys it, and its callback
        // releases the player, so the new surface's creation prepares a fresh player. isPlayed is
        // not reset, and duration keeps its accumulated total.
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
        isCompleted = false;
        movieSurf = null;
        imageView = null;
        removeAllViews();
        initMovie();
    }

    /**
     * Detaches the pause overlay only if it is currently a child; does nothing when it is null or
     * already detached.
     */
    private void removePauseView() {
        System.out.println("removePauseView!");
        if (videoPauseLayout == null) {
            System.out.println("removePauseView return!");
            return;
        }
        try {
            if (this.indexOfChild(videoPauseLayout) != -1) {
                this.removeView(videoPauseLayout);
            }
        } catch (final Throwable tr) {
        }
        System.out.println("removePauseView end!");
    }

    public int getDuration() {
        // For example, with duration 5000 and the live player at 3000, this returns 8000. After
        // completion, or with no player, it returns duration alone.
        return player != null && !isCompleted ? duration + player.getCurrentPosition() : duration;
    }

    /**
     * Ties the player's lifetime to the surface's: the player is created on surface creation and
     * released on destruction.
     */
    private final SurfaceHolder.Callback surfCallback = new SurfaceHolder.Callback() {
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            String.format("SurfaceChanged %d %d %d", format, width, height);
            if (player != null) {
                try {
                    // Reattached on every surface change, so the player always draws into the
                    // current holder.
                    player.setDisplay(holder);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void surfaceCreated(SurfaceHolder holder) {
            // A player exists only while a surface is alive. It is created here the first time, or
            // after a release.
            if (player == null) {
                prepareVideo();
            }
            try {
                player.setDisplay(holder);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            if (player != null) {
                // The last paused position is added to duration before the player is dropped. The
                // next surfaceCreated or onResume then builds a new player.
                duration += position;
                position = 0;
                try {
                    player.setDisplay(null);
                    player.stop();
                    player.release();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                isReleaseRun = true;
                player = null;
                System.gc();
            }
        }
    };

    void initMovie() {
        // Builds the video UI in z-order: surface, then volume checkbox, then spinner. The pause
        // overlay is inflated here but only added when playback is paused.
        movieSurf = new MovieSurface(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // In custom layout, the size is fitted to the video's aspect ratio inside the
                // spec. For example, a 1280x720 video at width 1002 gives height 720*1002/1280 =
                // 563, which is then rounded up to 564.
                if (!isCustomLayout) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                } else {
                    int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
                    int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
                    if (mVideoWidth > 0 && mVideoHeight > 0) {
                        // Cross-multiplying compares the video and view aspect ratios without
                        // division. Whichever side is relatively too long gets shrunk.
                        if (mVideoWidth * height > mVideoHeight * width) {
                            height = mVideoHeight * width / mVideoWidth;
                        } else if (mVideoWidth * height < mVideoHeight * width) {
                            width = mVideoWidth * height / mVideoHeight;
                        }
                        // Odd heights are bumped up by one so the measured height is always even.
                        if ((height & 0x1) != 0) {
                            height += 1;
                        }
                    } else {
                        // We don't know the video size yet, but should default to
                        // something, so let's just use 16:9.
                        height = width * 9 / 16;
                    }
                    // The size is written into this view's own layout params, so this view's
                    // parent lays it out at the video size on its next layout pass.
                    if (isLargeLayout) {
                        final ViewGroup.LayoutParams lp = MovieThymeView.this.getLayoutParams();
                        lp.width = width;
                        lp.height = height;
                    }
                    setMeasuredDimension(width, height);
                }
            }
        };

        movieSurf.getHolder().addCallback(surfCallback);
        // Keeps the surface above other surfaces in the window but behind the window's own views,
        // so the checkbox, spinner and overlay stay visible.
        movieSurf.setZOrderMediaOverlay(true);
        // This black background covers the video until clearBackgroundTask clears it.
        movieSurf.setBackgroundColor(Color.BLACK);

        movieSurf.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while playing pauses and shows the overlay. A tap while paused with the
                // overlay attached removes it and resumes. Any player exception ends the handler
                // without changing anything else.
                if (isSkippable && player != null) {
                    try {
                        if (player.isPlaying()) {
                            player.pause();
                            addView(videoPauseLayout);
                            return;
                        } else if (indexOfChild(videoPauseLayout) != -1) {
                            removeView(videoPauseLayout);
                            try {
                                player.start();
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        });

        // Inflated with this view as parent only to get layout params; it is attached only when a
        // tap pauses playback.
        videoPauseLayout = (LinearLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.com_norbelor_appcm_pause, this, false);
        videoPauseLayout.findViewById(R.id.com_norbelor_appcm_btn01).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("click01");
                // Resumes playback and then opens the ad's url, reporting a "click". The overlay
                // must still be attached for anything to happen.
                if (player != null && indexOfChild(videoPauseLayout) != -1) {
                    removeView(videoPauseLayout);
                    try {
                        player.start();
                    } catch (Exception e) {

                    }
                    try {
                        final Uri uri = Uri.parse(movieData.url);
                        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        getContext().startActivity(intent);
                        if (onAdClickListener != null) {
                            onAdClickListener.OnAdClick("click");
                        }

                    } catch (Exception e) {
                        return;
                    }
                }
            }
        });
        videoPauseLayout.findViewById(R.id.com_norbelor_appcm_btn02).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("click02");
                // Only resumes playback and removes the overlay, without opening anything.
                if (player != null && indexOfChild(videoPauseLayout) != -1) {
                    removeView(videoPauseLayout);
                    try {
                        player.start();
                    } catch (Exception e) {

                    }
                }
            }
        });

        // Devices at API level 10 and below need push-buffer surfaces for video output.
        if (android.os.Build.VERSION.SDK_INT <= 10) {
            movieSurf.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        addView(movieSurf, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final CheckBox volumeCheckBox = new CheckBox(getContext());
        final FrameLayout.LayoutParams checkParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        checkParams.gravity = Gravity.TOP | Gravity.LEFT;
        checkParams.leftMargin = Util.dpToPx(4, getContext());
        checkParams.topMargin = Util.dpToPx(4, getContext());
        volumeCheckBox.setLayoutParams(checkParams);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            volumeCheckBox.setBackground(new StateListDrawable());//removes button background
        } else {
            volumeCheckBox.setBackgroundDrawable(new StateListDrawable());//removes button background
        }
        volumeCheckBox.setButtonDrawable(R.drawable.com_norbelor_appcm_checkbox_volume);
        // Checked means sound on, so a restored volume of 0 shows as unchecked.
        volumeCheckBox.setChecked(volume != 0);
        volumeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Applied at once if a player exists; a later player picks it up in prepareVideo.
                volume = isChecked ? 1 : 0;
                if (player != null) {
                    player.setVolume(volume, volume);
                }
            }
        });
        addView(volumeCheckBox, checkParams);


        // Added last so it sits on top of the other views. It is removed on prepare, on a
        // data-source failure, or in onResume when a player already exists.
        mProgressBar = new ProgressBar(getContext());
        addView(mProgressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public boolean isPlayed() {
        return isPlayed;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window releases the player, recording the paused position into duration.
        release();
    }

    public void onExit() {
    }

    public void onPause() {
        // Records the position so that a later release or surface destruction can add it to
        // duration.
        if (player != null) {
            player.pause();
            position = player.getCurrentPosition();
        }

    }

    public void onResume() {
        // After a release, any overlay left from the earlier pause is detached.
        if (isReleaseRun) {
            removePauseView();
        }
        // With no player, a new one is prepared and started by onPrepared. With an existing
        // player, the spinner is cleared and playback resumes unless completed.
        if (player == null) {
            prepareVideo();
        } else {
            if (mProgressBar != null) {
                removeView(mProgressBar);
                mProgressBar = null;
            }
            if (!isCompleted) {
                player.start();
                removePauseView();
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putFloat("volume", volume);
        // Saves the getDuration total, live position included, which the constructor reads back
        // into duration.
        outState.putInt("duration", getDuration());
    }

    public void onStop() {
        release();
    }

    public void pauseDuration() {
        if (player != null) {
            player.pause();
            position = player.getCurrentPosition();
        }

    }


    public void release() {
        // Does nothing without a player. Otherwise it adds position to duration, stops and
        // releases the player in that order, and marks isReleaseRun.
        if (player != null) {
            duration += position;
            player.stop();
            player.setDisplay(null);
            player.release();
            player = null;
            position = 0;
            isReleaseRun = true;
            System.gc();
        }
    }

    /**
     * Fills the overlay's text views with the caption's link and resume text and hides two
     * buttons. Any missing view or wrong view type is caught and logged. reload inflates a new
     * overlay, which keeps none of these texts unless this is called again.
     */
    public void setCaption(Caption caption) {
        this.caption = caption;
        if (caption != null) {
            try {
                ((TextView) videoPauseLayout.findViewById(R.id.text_web)).setText(caption.link);
                ((TextView) videoPauseLayout.findViewById(R.id.text_web)).setGravity(Gravity.CENTER);
                ((TextView) videoPauseLayout.findViewById(R.id.text_video)).setText(caption.resume);
                ((TextView) videoPauseLayout.findViewById(R.id.text_video)).setGravity(Gravity.CENTER);
                ((ImageButton) videoPauseLayout.findViewById(R.id.btn_web)).setVisibility(View.GONE);
                ((ImageButton) videoPauseLayout.findViewById(R.id.btn_video)).setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setCompleted(boolean isCompleted) {
        this.isCompleted = isCompleted;
    }

    /**
     * Read when the surface is measured and when prepareVideo runs. It must be set before the
     * surface is created for the size-change listener to be registered.
     */
    public void setCustomLayout(boolean isCustomLayout) {
        this.isCustomLayout = isCustomLayout;
    }

    public void setLargeLayout(boolean isLargeLayout) {
        this.isLargeLayout = isLargeLayout;
    }

    public void setOnAdClickListener(AdClickListener onAdClickListener) {
        this.onAdClickListener = onAdClickListener;
    }

    public void setOnAdVideoClickListener(Marker marker) {
        this.videoClickListener = marker;
    }

    public void setOnVideoErrorListener(ThymeViewListener onVideoErrorListener) {
        this.onVideoErrorListener = onVideoErrorListener;
    }

    public void setSkippable(boolean isSkippable) {
        this.isSkippable = isSkippable;
    }

}
