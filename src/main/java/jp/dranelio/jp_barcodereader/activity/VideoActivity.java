/*
 * Plays a video whose path comes from the serialized "action" extra, optionally sending an auth
 * header with the stream request. On exit it either shows a related-info dialog or stops playback
 * and closes. onCreate copies the path, URL and auth flag into fields and starts loading through
 * playVideo. onResume first tries to restart the existing view; if that throws, it reloads the
 * same path once and gives up with a toast when the reload fails too. Back presses go through
 * finishPlayback, so whenever a usable URL is set the dialog replaces a plain finish. The three
 * listener fields are created with the activity and attached again on each playVideo call.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.dialogfragment.RelatedInfoDialogFragment;
import jp.dranelio.jp_barcodereader.model.basic.VideoViewV4;
import jp.dranelio.jp_barcodereader.model.icon.BaseAction;
import jp.dranelio.jp_barcodereader.model.user.User;
import jp.dranelio.jp_barcodereader.parser.DranelioParser;
import jp.dranelio.jp_barcodereader.util.DateUtil;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.util.LocaleUtils;

/**
 * VideoPlayer
 * 
 */
public class VideoActivity extends BaseFragmentActivity {

	private VideoViewV4 videoView;
	private String videoPath;
	private String videoUrl;
	private boolean needsAuth;

	LinearLayout controlsLayout;
	TextView messageText;

	private MediaPlayer.OnPreparedListener preparedListener = new VideoPreparedListener(
			VideoActivity.this);

	private MediaPlayer.OnCompletionListener completionListener = new VideoCompletionListener(
			VideoActivity.this);

	private MediaPlayer.OnErrorListener errorListener = new VideoErrorListener(
			this);

	final void finishPlayback() {
		// The literal "undefined" counts as no URL. In that case playback is stopped and the
		// activity finishes directly. Otherwise the dialog receives the URL with isFinish=true,
		// and the activity itself is not finished here.
		if (videoUrl != null && !videoUrl.equals("undefined")) {
			RelatedInfoDialogFragment dialogFragment = new RelatedInfoDialogFragment();
			Bundle args = new Bundle();
			args.putString("url", videoUrl);
			args.putBoolean("isFinish", true);
			dialogFragment.setArguments(args);
			dialogFragment.show(getFragmentManager(), null);
		} else {
			// Errors while pausing or stopping are ignored so that finish() is always reached.
			try {
				videoView.pause();
				videoView.stopPlayback();
			} catch (Exception e) {
			}
			finish();
		}
	}

	/**
	 * Listeners and a fresh MediaController are attached on every call, so a reload from onResume
	 * reuses the same view with the same listener objects. The path is parsed as a URI. The header
	 * map stays empty unless needsAuth is set.
	 */
	private void playVideo(final String path) {
		Map<String, String> extheads = new HashMap<String, String>();
		// For actions that need auth, an x-dranelio-auth header is built from the user id, language
		// and current timestamp and sent with the stream request. The settings and pushdata
		// arguments are passed empty.
		if (needsAuth) {
			String dranelioID = User.getInstance().getDranelioId();
			String language = LocaleUtils.getLanguage();
			String settings = new String();
			String pushdata = new String();
			String ts = DateUtil.currentIsoTimestamp();
			extheads.put("x-dranelio-auth",
					DranelioParser.encodeProfile(dranelioID, language, settings,
							pushdata, ts));
		}

		videoView.setOnPreparedListener(preparedListener);
		videoView.setOnCompletionListener(completionListener);
		videoView.setOnErrorListener(errorListener);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(path), extheads);
		videoView.requestFocus();
	}

	@Override
	public void onBackPressed() {
		finishPlayback();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.common_video);
		videoView = (VideoViewV4) findViewById(R.id.video_player);

		controlsLayout = (LinearLayout) findViewById(R.id.video_control_layout);
		messageText = (TextView) findViewById(R.id.video_message);

		BaseAction action = (BaseAction) getIntent().getSerializableExtra(
				"action");

		if (action == null) {
			finish();
		} else {
			videoPath = action.getParams().getData();
			videoUrl = action.getParams().getUrl();
			needsAuth = action.getParams().getAuth();

			DebugLog.printDebug("videoData: " + videoPath);
			DebugLog.printDebug("url: " + videoUrl);
			// Null or empty data ends the activity without loading anything.
			if (videoPath == null || videoPath.length() == 0) {
				finish();
			} else {
				playVideo(videoPath);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			videoView.pause();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When restarting the existing view works, the method returns here and the reload below is
		// skipped.
		try {
			videoView.start();
			return;
		} catch (Exception e) {
		}

		// Reached only when start() threw. The old stream is stopped before the path is loaded
		// again.
		try {
			videoView.stopPlayback();
		} catch (Exception e) {
		}

		// Any failure during the reload is shown as a video error and closes the activity.
		try {
			playVideo(videoPath);
			videoView.start();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					R.string.reader_video_error, Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
