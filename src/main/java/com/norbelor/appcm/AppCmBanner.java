/*
 * Shows a banner ad inside a FrameLayout. Once the view is attached to a window with a secret set,
 * it asks AdLoader for banner ad data. OnAdDataGet then fills the view with a looping, muted movie
 * on a MovieSurface or with a WebView, or hides the banner when there is nothing to show. A click
 * sets the save flag, so a later reload rebuilds from the cached adData instead of fetching again.
 * The host drives the package-private lifecycle hooks, onMeasure keeps a 320:50 dp shape, and
 * SavedState carries adData and save across instance-state saves.
 */
package com.norbelor.appcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.norbelor.appcm.functional.Either;
import com.norbelor.appcm.functional.Mapper;
import com.norbelor.appcm.functional.Right;
import com.norbelor.appcm.model.json.AdData;
import com.norbelor.appcm.model.json.FullScreenData;
import com.norbelor.appcm.model.json.MovieData;
import com.norbelor.appcm.model.json.WebViewData;
import com.norbelor.appcm.network.AdLoader;
import com.norbelor.appcm.util.DeviceUtil;
import com.norbelor.appcm.util.Util;
import com.norbelor.appcm.view.MovieSurface;

import java.io.IOException;
import java.net.SocketTimeoutException;

public final class AppCmBanner extends FrameLayout {
	
	static final String TAG = AppCmBanner.class.getSimpleName();
	
	private String appSecret;
	
	AdData adData;
	
	BroadcastReceiver onDisplayOn;
	BroadcastReceiver onDisplayOff;
	
	/**
	 * Set when the user clicks through the ad. The next reload() rebuilds from the stored adData
	 * and then clears this flag.
	 */
	boolean save = false;
	
	private OnOutOfStockListener onOutOfStockListener;
	
	/**
	 * Banner shape in dp. onMeasure uses the ratio 320:50 (6.4:1) to derive one side from the
	 * other, and uses the dp sizes as defaults.
	 */
	private static final int targetWidth = 320;
	private static final int targetHeight = 50;
	
	MovieSurface movieSurface;
	MediaPlayer player;
	/**
	 * True only from onPrepared until the next surface creation. resume() checks it so start() is
	 * never called on a player that has not been prepared.
	 */
	boolean playerInitialized;
	WebView webView;
	
	public AppCmBanner(final Context context) {
		super(context);
	}
	
	public AppCmBanner(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AppCmBanner(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void init() {
		// Nothing is requested unless setSecret ran before attach. The result arrives
		// asynchronously in OnAdDataGet, with "start" as the reason.
		if (appSecret != null) {
			final AdLoader loader = new AdLoader(getContext(), appSecret);
			loader.getAdDataAsync("banner", "start", new OnAdDataGet());
		}
	}
	
	/**
	 * Adds a full-size MovieSurface. The MediaPlayer exists only while that surface exists, so
	 * player can be null even while the view is shown.
	 */
	private void initMovie(final MovieData data) {
		// resume() only restarts the player once it has been prepared
		playerInitialized = false;
		
		final String path = data.path;
		
		movieSurface = new MovieSurface(getContext());
		
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, Gravity.CENTER);
		
		addView(movieSurface, params);
		
		movieSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
			
			@Override
			public void surfaceCreated(final SurfaceHolder holder) {
				playerInitialized = false;
				// A new player is built on each surface creation, because surfaceDestroyed
				// released the previous one.
				player = new MediaPlayer();
				player.reset();
				player.setDisplay(holder);
				player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(final MediaPlayer player) {
						playerInitialized = true;
						player.start();
					}
				});
				player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(final MediaPlayer mp, final int what, final int extra) {
						Log.e(TAG, "Error while loading movie banner @uri: " + path);
						// Returning false means the error is not handled here, so MediaPlayer goes
						// on to call its completion listener, if one is set.
						return false;
					}
				});
				
				try {
					player.setDataSource(getContext(), Uri.parse(path));
					
				} catch (IOException e) {
					e.printStackTrace();
					// Without a data source the player is dropped, the surface stays blank, and
					// pause/resume skip it because player is null.
					player.release();
					player = null;
					return;
				}
				
				player.setLooping(true);
				player.setVolume(0.0f, 0.0f);
				// prepareAsync returns at once; onPrepared marks the player ready and starts
				// playback.
				player.prepareAsync();
			}
			
			@Override
			public void surfaceDestroyed(final SurfaceHolder holder) {
				if (player != null) {
					player.setDisplay(null);
					player.stop();
					player.release();
					player = null;
					System.gc();
				}
			}
			
			@Override
			public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
			}
		});
		
		// On API 10 and below, a SurfaceView must use push buffers to show video; later versions
		// set the type themselves.
		if (Build.VERSION.SDK_INT <= 10) {
			movieSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		
		movieSurface.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// Remembers that the user left for the ad, so reload shows this same ad again.
				// Fullscreen data takes priority over a plain url.
				save = true;
				
				if (data.fullscreen != null) {
					startFullScreenAd(data.fullscreen);
					
				} else if (data.url != null) {
					startBrowser(data.url);
				}
			}
		});
	}
	
	private void initWebView(final WebViewData data) {
		// With a listener, the WebView is shown only when onOutOfStock returns true, and a false
		// return hides the banner. With no listener, the WebView is always shown.
		if (onOutOfStockListener == null || onOutOfStockListener.onOutOfStock(OnOutOfStockListener.Type.BANNER)) {
			webView = new WebView(this.getContext());
			Util.configWebViewForAd(webView);
			
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
					// Each link opens in an external ACTION_VIEW activity. Returning true stops
					// the WebView from loading the link itself.
					save = true;
					final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					AppCmBanner.this.getContext().startActivity(intent);
					return true;
				}
			});
			
			webView.loadUrl(data.url);
			
			final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
			
			addView(webView, params);
			
		} else {
			showNothing();
		}
	}
	
	/**
	 * AdLoader callback. On success, movie data is preferred over a webview, and a null adData
	 * leaves the views as they are. A SocketTimeoutException falls back to a web page built from
	 * the secret and the device id; any other error hides the banner. It always returns null.
	 */
	class OnAdDataGet implements Mapper<Either<Exception, AdData>, Object> {
		
		@Override
		public Object apply(final Either<Exception, AdData> input) {
			if (input.isRight()) {
				adData = input.getRight();
				
				if (adData != null) {
					if (adData.hasMovie()) {
						initMovie(adData.getCurrentMovieData());
						
					} else if (adData.webview != null) {
						initWebView(adData.webview);
						
					} else {
						showNothing();
					}
				}
				
			} else {
				final Exception e = input.getLeft();
				Log.e(TAG, "OnAdDataGet", e);
				
				if (e instanceof SocketTimeoutException) {
					final WebViewData data = new WebViewData();
					// The fallback page gets the app secret and the DeviceUtil device id as query
					// parameters.
					data.url = "https://down.example/appcm/webview.php?app_secret=" + appSecret + "&secret=" + new DeviceUtil(getContext()).getDeviceId();
					initWebView(data);
					
				} else {
					showNothing();
				}
			}
			
			return null;
		}
	}
	
	private void showNothing() {
		removeAllViews();
		// GONE makes the banner take no layout space at all.
		setVisibility(GONE);
	}
	
	/* package */ final void startBrowser(final String url) {
		// Posts a "click" event for the current movie's ad_id before opening the URL, so adData
		// must hold movie data here. That holds when the movie click handler is the caller.
		final AdLoader loader = new AdLoader(getContext(), appSecret);
		loader.postMovieEndAsync("click", 0, adData.getCurrentMovieData().ad_id, "other", "banner");
		
		final Uri uri = Uri.parse(url);
		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getContext().startActivity(intent);
	}
	
	/* package */ final void startFullScreenAd(final FullScreenData data) {
		// Hands the fullscreen data, the secret and the kind "banner" to MoviePlayerActivity as
		// intent extras.
		final Intent intent = new Intent(this.getContext(),
				MoviePlayerActivity.class);
		intent.putExtra("MovieData", data);
		intent.putExtra("AppSecret", appSecret);
		intent.putExtra("kind", "banner");
		getContext().startActivity(intent);
	}
	
	@Override
	protected final void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Skips the network request in layout-editor previews. Every attach outside the editor
		// starts a new request.
		if (isInEditMode() == false) {
			init();
		}
	}
	
	@Override
	protected final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// Each receiver is unregistered only if it was set, because unregistering a receiver that
		// was never registered throws IllegalArgumentException.
		if (onDisplayOn != null) {
			getContext().unregisterReceiver(onDisplayOn);
		}
		if (onDisplayOff != null) {
			getContext().unregisterReceiver(onDisplayOff);
		}
	}
	
	@Override
	protected final void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		if (changed) {
			final int width = getMeasuredWidth();
			final int height = getMeasuredHeight();
			
			if (movieSurface != null) {
				movieSurface.layout(0, 0, width, height);
				
				final SurfaceHolder holder = movieSurface.getHolder();
				
				if (holder != null) {
					// Matches the surface buffer to the measured size, so the video fills the
					// banner.
					holder.setFixedSize(getMeasuredWidth(), getMeasuredHeight());
				}
			}
			if (webView != null) {
				webView.layout(0, 0, width, height);
			}
		}
	}
	
	@Override
	protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		final int defaultWidth = Util.dpToPx(targetWidth, getContext());
		final int defaultHeight = Util.dpToPx(targetHeight, getContext());
		
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		
		// When one or both sides are EXACTLY, the other side comes from the ratio. Example: height
		// EXACTLY 100 with width UNSPECIFIED gives width 100*320/50 = 640. With width AT_MOST 500
		// instead, width becomes min(500, 640) = 500. If both are EXACTLY, both sizes stay as
		// given.
		if (widthMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.EXACTLY) { // 片方または両方が長さ固定の時、もう片方は自動計算
			if (widthMode == MeasureSpec.UNSPECIFIED) {
				measuredWidth = measuredHeight * targetWidth / targetHeight;
				
			} else if (widthMode == MeasureSpec.AT_MOST) {
				measuredWidth = Math.min(measuredWidth, measuredHeight * targetWidth / targetHeight);
			}
			
			if (heightMode == MeasureSpec.UNSPECIFIED) {
				measuredHeight = measuredWidth * targetHeight / targetWidth;
				
			} else if (heightMode == MeasureSpec.AT_MOST) {
				measuredHeight = Math.min(measuredHeight, measuredWidth * targetHeight / targetWidth);
			}
			
		} else {
			// When neither side is exact, an unbounded pair takes the default size. A single cap
			// smaller than its default sets the other side by the ratio.
			if (widthMode == MeasureSpec.UNSPECIFIED) {
				if (heightMode == MeasureSpec.UNSPECIFIED) { // 両方size未指定なら標準サイズ
					measuredWidth = defaultWidth;
					measuredHeight = defaultHeight;
					
				} else if (heightMode == MeasureSpec.AT_MOST) { // heightのみ上限指定あり
					if (measuredHeight < defaultHeight) {
						measuredWidth = measuredHeight * targetWidth / targetHeight;
					}
				}
				
			} else if (widthMode == MeasureSpec.AT_MOST) {
				if (heightMode == MeasureSpec.UNSPECIFIED) { // widthのみ上限指定あり
					if (measuredWidth < defaultWidth) {
						measuredHeight = measuredWidth * targetHeight / targetWidth;
					}
					
				} else if (heightMode == MeasureSpec.AT_MOST) { // 両方上限指定あり
					// Width is bounded by the default, its own cap and the height cap times 6.4;
					// height is then derived from the new width. Example with defaults 640x100 and
					// caps 1000x80: width = min(640, min(1000, 512)) = 512, and height = min(100,
					// min(80, 80)) = 80.
					measuredWidth = Math.min(defaultWidth, Math.min(measuredWidth, measuredHeight * targetWidth / targetHeight));
					measuredHeight = Math.min(defaultHeight, Math.min(measuredHeight, measuredWidth * targetHeight / targetWidth));
				}
			}
		}
		
		// Children are measured with EXACTLY specs, so the movie or web view fills the chosen
		// size.
		final int actualWidth = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
		final int actualHeight = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
		
		setMeasuredDimension(actualWidth, actualHeight);
		super.onMeasure(actualWidth, actualHeight);
	}
	
	/* package */ final void onPause() {
		pause();
	}
	
	/* package */ final void onRestart() {
		reload();
	}
	
	@Override
	protected final void onRestoreInstanceState(final Parcelable state) {
		// Only a SavedState carries adData and save. Any other state goes straight to the
		// superclass.
		if (state instanceof SavedState) {
			final SavedState savedState = (SavedState) state;
			super.onRestoreInstanceState(savedState.getSuperState());
			
			adData = savedState.adData;
			save = savedState.save;
			
		} else {
			super.onRestoreInstanceState(state);
		}
	}
	
	/* package */ final void onResume() {
		resume();
	}
	
	@Override
	protected final Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();
		final SavedState state = new SavedState(superState);
		
		state.adData = adData;
		state.save = save;
		
		return state;
	}
	
	/* package */ final void onStop() {
		release();
	}
	
	/* package */ final void pause() {
		if (player != null) {
			if (player.isPlaying()) {
				player.pause();
			}
		}
	}
	
	/* package */ final void release() {
		// Stops and frees the player and drops all children. Since player ends up null, the next
		// reload() will build the ad again.
		if (player != null) {
			player.stop();
			player.setDisplay(null);
			player.release();
			player = null;
		}
		
		removeAllViews();
		
		movieSurface = null;
		webView = null;
	}
	
	/* package */ final void reload() {
		if (appSecret != null) {
			// Acts only while no player exists. If save is set and adData is present, the cached
			// ad is rebuilt synchronously; otherwise a new request goes out with "resume" as the
			// reason.
			if (player == null) {
				if (save && adData != null) {
					new OnAdDataGet().apply(new Right<Exception, AdData>(adData));
					
				} else {
					final AdLoader loader = new AdLoader(getContext(), appSecret);
					loader.getAdDataAsync("banner", "resume", new OnAdDataGet());
				}
				
				// Cleared on both paths, so only the first reload after a click reuses the cached
				// ad.
				save = false;
			}
		}
	}
	
	/* package */ final void resume() {
		// Restarts only a prepared, paused player. A player that is still preparing is started by
		// onPrepared instead.
		if (player != null) {
			if (!player.isPlaying()) {
				if (playerInitialized) {
					player.start();
				}
			}
		}
	}
	/* package */ final void setOnOutOfStockListener(final OnOutOfStockListener onOutOfStockListener) {
		this.onOutOfStockListener = onOutOfStockListener;
	}
	
	/* package */ final void setSecret(final String secret) {
		this.appSecret = secret;
	}
	
	/**
	 * Parcels adData and save. adData goes through writeSerializable, so it must be Serializable.
	 */
	static class SavedState extends BaseSavedState {
		
		AdData adData;
		
		boolean save;
		
		private SavedState(final Parcel in) {
			super(in);
			
			// same order as writeToParcel
			adData = (AdData) in.readSerializable();
			// save is stored as a single byte: 1 for true, 0 for false.
			save = in.readByte() == 1 ? true : false;
		}

		SavedState(final Parcelable superState) {
			super(superState);
		}
		
		/**
		 * Used by Parcel to rebuild a SavedState from its fields in the order writeToParcel wrote
		 * them.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR =
				new SavedStateCreator();
		
		/**
		 * Nested, so that it can call the private SavedState(Parcel).
		 */
		static final class SavedStateCreator implements Parcelable.Creator<SavedState> {
			
			@Override
			public SavedState createFromParcel(final Parcel in) {
				return new SavedState(in);
			}
			
			@Override
			public SavedState[] newArray(final int size) {
				return new SavedState[size];
			}
		}
		
		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			super.writeToParcel(out, flags);
			
			out.writeSerializable(adData);
			out.writeByte(save ? (byte) 1 : (byte) 0);
		}
	}
}
