package jp.dranelio.jp_barcodereader.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.connect.ResourceConnect;
import jp.dranelio.jp_barcodereader.model.icon.BaseAction;
import jp.dranelio.jp_barcodereader.model.user.User;
import jp.dranelio.jp_barcodereader.parser.DranelioParser;
import jp.dranelio.jp_barcodereader.ui.view.ScalingView;
import jp.dranelio.jp_barcodereader.util.DateUtil;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.util.GifDecoder;
import jp.dranelio.jp_barcodereader.util.LocaleUtils;

/**
 * Image viewer for the "Image" action: downloads the params data URL with ResourceConnect, shows
 * the picture in a ScalingView (pinch zoom) and plays the frames of an animated GIF.
 *
 * @see ImageResourceObserver
 * @see ImageScaleRunnable
 */
public class ImageActivity extends BaseFragmentActivity {

	/**
	 * The downloaded picture, possibly scaled down; null when it could not be decoded.
	 */
	Bitmap bitmap;
	/**
	 * The scaled GIF frame on screen; recycled when the next one replaces it.
	 */
	Bitmap thumbnail;
	/**
	 * Set in onDestroy; ends the GIF frame loop.
	 */
	boolean destroyed;
	LinearLayout footerLayout;
	/**
	 * The waiting screen (progress and message), hidden once the picture is shown.
	 */
	ViewGroup layoutContainer;
	Handler handler;
	ProgressBar progressBar;
	/**
	 * Download progress in percent.
	 */
	ProgressDialog downloadDialog;
	Thread saveThread;
	ScalingView scalingView;
	TextView titleView;
	/**
	 * Frame decoder for animated GIFs, run on saveThread.
	 */
	GifDecoder worker;

	/**
	 * True once the screen is closing (finished or the download cancelled): no picture is shown
	 * and no GIF frame is sent any more.
	 */
	final boolean isAborted() {
		return destroyed || isFinishing();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseAction action = (BaseAction) getIntent().getSerializableExtra("action");
		String url = (action == null || action.getParams() == null) ? null : action.getParams().getData();

		// Without an image URL there is nothing to show, so the screen closes at once.
		if (url == null || url.length() == 0) {
			finish();
			return;
		}
		DebugLog.printDebug("image: " + url);

		handler = new Handler();
		worker = new GifDecoder();

		// 読み込み中の表示
		LinearLayout container = new LinearLayout(this);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER);
		container.setBackgroundColor(Color.BLACK);
		progressBar = new ProgressBar(this);
		container.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		titleView = new TextView(this);
		titleView.setTextColor(Color.WHITE);
		titleView.setText(R.string.detail_progress_downloading);
		container.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		layoutContainer = container;
		setContentView(layoutContainer);

		downloadDialog = new ProgressDialog(this);
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setMax(100);
		downloadDialog.setMessage(getString(R.string.detail_progress_downloading));
		downloadDialog.setCancelable(true);
		downloadDialog.setOnCancelListener(new ImageCancelListener(this));
		downloadDialog.show();

		ResourceConnect connect = getResourceConnect();
		// Same x-dranelio-auth header as the video player, for images that need it.
		if (action.getParams().getAuth()) {
			String dranelioID = User.getInstance().getDranelioId();
			String language = LocaleUtils.getLanguage();
			String ts = DateUtil.currentIsoTimestamp();
			connect.addRequestHeader("x-dranelio-auth",
					DranelioParser.encodeProfile(dranelioID, language, new String(), new String(), ts));
		}
		connect.openUrl(url, new ImageResourceObserver(this));
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		// Stops a download still running; its observer then posts nothing visible.
		try {
			getResourceConnect().abort();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			downloadDialog.dismiss();
		} catch (Exception e) {
		}
		super.onDestroy();
	}
}
