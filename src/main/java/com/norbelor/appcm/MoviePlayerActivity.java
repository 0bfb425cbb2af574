/*
 * Plays a fullscreen movie ad and then shows a clickable image with a replay button, reporting the
 * outcome through the ad loader. onCreate reads the ad data, secret and kind from the saved bundle
 * or the launching intent, then builds the surface view, volume checkbox and spinner. Creating the
 * surface triggers startMovie, which prepares the player asynchronously. On prepare, the player
 * seeks to the remembered position and starts. On completion, the image screen replaces the movie.
 * The fields position, duration, volume and isMovieCompleted carry playback state across pause,
 * resume and recreation. The saved flag decides whether onDestroy reports a "close".
 */
package com.norbelor.appcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norbelor.appcm.model.json.FullScreenData;
import com.norbelor.appcm.network.AdLoader;
import com.norbelor.appcm.util.Util;

import java.io.IOException;

public final class MoviePlayerActivity extends Activity {
    static final String TAG = MoviePlayerActivity.class.getSimpleName();

    static final String MOVIE_DATA_KEY = "MovieData";
    static final String APP_SECRET_KEY = "AppSecret";

    /**
     * Supplies the movie path, image, click-through url and ad id used throughout. onCreate
     * finishes the activity when it is null.
     */
    FullScreenData fullScreenData;

    MediaPlayer player = null;
    FrameLayout content;
    /**
     * Accumulated milliseconds watched. Completion adds the final position, and onDestroy adds the
     * last remembered position before reporting.
     */
    int duration = 0;
    int position = 0;
    /**
     * Starts at 0, so playback begins muted until the checkbox is turned on.
     */
    float volume = 0;

    private boolean isFirstLaunch = true;
    /**
     * Once true, resuming goes straight to the image screen instead of restarting the movie.
     */
    boolean isMovieCompleted = false;

    String appSecret;
    View mProgressBar;
    String kind;

    private SurfaceView surfaceView;

    /**
     * Ties the player to the surface's lifetime. Creation starts the movie and attaches the
     * display. Destruction detaches and releases the player, so a later surfaceCreated builds a
     * fresh one.
     */
    private SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (player != null) {
                player.setDisplay(holder);
                holder.setSizeFromLayout();
            }
        }

        public void surfaceCreated(SurfaceHolder holder) {
            startMovie();
            if (player != null) {
                player.setDisplay(holder);
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {

            if (player != null) {
                player.setDisplay(null);
                player.release();
                player = null;
            }
        }
    };

    /**
     * Sizes the surface so the video fills the window along one axis while keeping its aspect
     * ratio. For a 1080x1920 window and a 1920x1080 video, 1080/1920 = 0.5625 is not above
     * 1920/1080, so the width stays 1080 and the height becomes 1080*1080/1920 = 607.
     */
    final void configureHolderSize(int ww, int wh) {
        if (player == null) {
            return;
        }

        double vh = player.getVideoHeight();
        double vw = player.getVideoWidth();

        if (vh <= 0 || vw < 0) {
            return;
        }

        int fh, fw;

        // Fit the video into the window while keeping its aspect ratio
        if (vh / vw > (double) wh / ww) {
            fw = (int) (vw * wh / vh);
            fh = wh;
        } else {
            fw = ww;
            fh = (int) (vh * ww / vw);
        }

        SurfaceHolder holder = surfaceView.getHolder();
        // The fixed size is applied only when the surface is not in the middle of being created.
        // The layout params are set in either case.
        if (!holder.isCreating()) {
            holder.setFixedSize(fw, fh);
        }

        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
        layoutParams.height = fh;
        layoutParams.width = fw;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Uses the display size here, whereas onPrepared uses the decor view size.
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        configureHolderSize(display.getWidth(), display.getHeight());
    }

    /**
     * Builds a fresh surface, volume toggle and spinner inside content. Callers clear content
     * first, so each call leaves exactly one set of these views.
     */
    private void initMovie() {
        surfaceView = new SurfaceView(this);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER);

        content.addView(surfaceView, lp);

        // API 10 and below: set the push-buffer surface type before adding the callback
        if (android.os.Build.VERSION.SDK_INT <= 10) {
            surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // Adding the callback is what eventually calls startMovie, once the surface exists.
        surfaceView.getHolder().addCallback(surfaceHolderCallback);

        CheckBox cb = new CheckBox(this);
        FrameLayout.LayoutParams cblp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        cblp.gravity = Gravity.LEFT | Gravity.TOP;
        cblp.leftMargin = Util.dpToPx(16, this);
        cblp.topMargin = Util.dpToPx(16, this);
        cb.setLayoutParams(cblp);

        // Below API 16 the older setter is used, because setBackground is not available there.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            cb.setBackground(new StateListDrawable());
        } else {
            cb.setBackgroundDrawable(new StateListDrawable());
        }
        cb.setButtonDrawable(R.drawable.com_norbelor_appcm_checkbox_volume);
        // Keeps the toggle's state consistent with the volume restored from the bundle.
        cb.setChecked(volume != 0);

        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton b, boolean isChecked) {
                // Volume is either fully on or fully off, applied to both channels of the live
                // player.
                volume = isChecked ? 1 : 0;
                if (player != null) {
                    player.setVolume(volume, volume);
                }
            }
        });

        content.addView(cb);

        mProgressBar = new ProgressBar(this);
        lp = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER);
        content.addView(mProgressBar, lp);
    }

    /**
     * Restarts playback from scratch, because the new surface's creation callback calls startMovie
     * again.
     */
    final void reload() {
        content.removeAllViews();
        initMovie();
    }

    /**
     * Replaces everything in content with the ad image. Tapping the image opens the ad url. The
     * top-left button replays the movie.
     */
    final void startImageViewAd() {
        content.removeAllViews();

        final ImageView view = new ImageView(this);

        new AdLoader(this, appSecret).getImageAsync(fullScreenData.image, view);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        view.setLayoutParams(lp);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse(fullScreenData.url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

                // Reports a click with the watched duration. Setting saved then keeps onDestroy
                // from also sending a "close".
                new AdLoader(getApplicationContext(), appSecret)
                    .postMovieEndAsync("click", duration, fullScreenData.ad_id, "other", kind);

                saved = true;
                finish();
            }
        });

        content.addView(view);

        ImageButton b = new ImageButton(this);
        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.LEFT | Gravity.TOP;
        llp.leftMargin = Util.dpToPx(16, this);
        llp.topMargin = Util.dpToPx(16, this);
        b.setLayoutParams(llp);
        b.setBackgroundResource(R.drawable.com_norbelor_appcm_button_reload);
        b.setAdjustViewBounds(true);
        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Resetting both fields before reload makes the movie start at zero, and keeps
                // onResume from jumping back to the image.
                position = 0;
                isMovieCompleted = false;
                reload();
            }
        });

        content.addView(b);
    }

    /**
     * True after a click report or a state save, so that onDestroy skips its "close" report.
     * onResume clears it.
     */
    boolean saved = false;

    /**
     * Reuses or creates the player, resets it, and applies the current volume. It then registers
     * the callbacks, sets the movie path as source and prepares asynchronously. Display attachment
     * is left to the caller or the surface callbacks.
     */
    final void startMovie() {
        if (player == null) {
            player = new MediaPlayer();
        }

        player.reset();
        player.setVolume(volume, volume);
        player.setLooping(false);
        player.setScreenOnWhilePlaying(true);

        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer player) {
                // Sizes against the decor view, which has been laid out by the time preparation
                // ends.
                int ww = getWindow().getDecorView().getWidth();
                int wh = getWindow().getDecorView().getHeight();

                configureHolderSize(ww, wh);

                player.seekTo(position);

                // The spinner is removed only once, and the null check skips this on later
                // prepares.
                if (mProgressBar != null) {
                    if (content != null) {
                        content.removeView(mProgressBar);
                    }
                    mProgressBar = null;
                }
                player.start();
            }
        });

        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                Log.e(TAG, "Error while loading movie @uri: " + fullScreenData.path);

                // Any playback error closes the activity. Returning false lets MediaPlayer also
                // call its completion listener, per its documented contract.
                finish();
                return false;
            }
        });

        try {
            player.setDataSource(this, Uri.parse(fullScreenData.path));
        } catch (IOException e) {
            e.printStackTrace();
            finish();
            return;
        }

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer player) {
                isMovieCompleted = true;
                // Adds the final playback position to the running watched total, then resets the
                // position so a replay starts at zero.
                duration += player.getCurrentPosition();
                position = 0;
                startImageViewAd();

            }
        });
        player.prepareAsync();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored bundle wins over the intent, so position, volume and completion survive
        // recreation. A fresh launch starts at zero, muted and not completed.
        if (savedInstanceState != null) {
            fullScreenData = (FullScreenData) savedInstanceState.getSerializable(MOVIE_DATA_KEY);
            appSecret = savedInstanceState.getString(APP_SECRET_KEY);
            kind = savedInstanceState.getString("kind");
            position = savedInstanceState.getInt("position", 0);
            volume = savedInstanceState.getFloat("volume", 0f);
            isMovieCompleted = savedInstanceState.getBoolean("isMovieCompleted", false);
        } else {
            fullScreenData = (FullScreenData) getIntent().getSerializableExtra(MOVIE_DATA_KEY);
            appSecret = getIntent().getStringExtra(APP_SECRET_KEY);
            kind = getIntent().getStringExtra("kind");
            position = 0;
            volume = 0.0f;
            isMovieCompleted = false;
        }
        if (fullScreenData == null) {
            Log.e(TAG, "Error: argument is null.");
            finish();
            return;
        }

        // Window features are requested before setContentView, as Android requires.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        content = new FrameLayout(this);

        // Starts without a player, so the first startMovie, from surfaceCreated, creates one.
        player = null;

        initMovie();

        setContentView(content);
    }

    @Override
    protected final void onDestroy() {
        // Skipped after a click report or a state save. Otherwise it reports "close" with the
        // watched time, including the last remembered position.
        if (!saved && fullScreenData != null) {
            System.out.println("onDestroy: " + position);
            duration += position;
            new AdLoader(getApplicationContext(), appSecret)
                .postMovieEndAsync("close", duration, fullScreenData.ad_id, "other", kind);
        }

        super.onDestroy();
    }

    @Override
    protected final void onPause() {
        super.onPause();
        if (player != null) {
            // The position is captured only if playing, so a paused player keeps its earlier saved
            // position. The player is always released, and the next resume rebuilds it.
            if (player.isPlaying()) {
                player.pause();
                position = player.getCurrentPosition();
                player.stop();
            }
            player.release();
            player = null;
            System.gc();
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        saved = false;
        if (isMovieCompleted) {
            startImageViewAd();
        } else {
            // On the first resume the movie is left to surfaceCreated. Later resumes restart it
            // here and attach the display, but only to a surface that is still valid.
            if (!isFirstLaunch) {
                startMovie();
                SurfaceHolder holder = surfaceView.getHolder();
                if (player != null && holder.getSurface() != null && holder.getSurface().isValid()) {
                    player.setDisplay(holder);
                }
            }
        }
        isFirstLaunch = false;

    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        // Pauses and records the position so that a recreated activity resumes from the same spot.
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            }
            position = player.getCurrentPosition();
        }

        outState.putSerializable(MOVIE_DATA_KEY, fullScreenData);
        outState.putString(APP_SECRET_KEY, appSecret);
        outState.putString("kind", kind);
        outState.putInt("position", position);
        outState.putFloat("volume", volume);
        outState.putBoolean("isMovieCompleted", isMovieCompleted);

        // Marks the state as saved so that a destroy following this save does not report "close".
        saved = true;
    }

    @Override
    protected final void onStart() {
        super.onStart();
    }
}
