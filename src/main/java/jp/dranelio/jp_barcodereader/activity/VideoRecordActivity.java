/*
 * Records a short clip from a device camera into sample.mp4 under the app data directory, shows
 * elapsed progress, and uploads the file through the connect controller. onCreate derives the
 * maximum duration and progress steps from the "maxsec" extra, builds the preview container, the
 * control overlay and black clip bars, and opens the camera. surfaceChanged then captures the
 * holder and starts the preview. A tap on the execute control sets recording and starts
 * stopRecordTask on a pooled thread. A second tap, or the recorder's max-duration info, goes
 * through startProgressThread, which only starts a chain while threadChain is null. The
 * camera-switch and upload controls are refused while recording or stopping is set. onPause tears
 * down the camera and surface, and onResume rebuilds them through updatePreviewLayout.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.connect.ConnectClient;
import jp.dranelio.jp_barcodereader.connect.ConnectListener;
import jp.dranelio.jp_barcodereader.connect.ConnectType;
import jp.dranelio.jp_barcodereader.connect.HttpContent;
import jp.dranelio.jp_barcodereader.connect.RequestParam;
import jp.dranelio.jp_barcodereader.model.basic.ThreadPoolChain;
import jp.dranelio.jp_barcodereader.model.basic.ThreadPoolManager;
import jp.dranelio.jp_barcodereader.model.user.User;
import jp.dranelio.jp_barcodereader.util.ActionUtil;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.util.LocalStorageV4;

@SuppressWarnings("deprecation")
public class VideoRecordActivity extends BaseFragmentActivity implements
		SurfaceHolder.Callback, MediaRecorder.OnErrorListener,
		MediaRecorder.OnInfoListener, View.OnClickListener {

	/**
	 * This field is static, so a value set from "maxsec" in onCreate stays for later instances in
	 * the same process. The default is 10 000 ms.
	 */
	private static int maxDurationMs = 10 * 1000; // 最大録画時間 10秒

	/**
	 * Percent points added per 500 ms tick, computed in onCreate. For example, 10 s gives 100 / 20
	 * = 5.
	 */
	static int progressStep;
	/**
	 * The share of the maximum that 3 seconds represents, shown as the bar's secondary progress.
	 * For example, 10 s gives 100 * 3 / 10 = 30.
	 */
	static int secondaryProgressStep;

	ImageView recordButton;
	ImageView recordIcon;
	LinearLayout previewContainer;
	Button stopButton;
	SurfaceView surfaceView;

	ProgressBar progressBar;
	ProgressBar recordProgressBar;

	private SurfaceHolder surfaceHolder;
	Camera camera;
	MediaRecorder recorder;
	ProgressDialog connectingDialog;

	/**
	 * Running progress percentage. advanceElapsed increases it and startElapsedTimer resets it to
	 * 0.
	 */
	int elapsedCount;
	boolean recording;
	boolean stopping;
	/**
	 * Set after the first successful scan, so later opens reuse cameraId without querying the
	 * cameras again.
	 */
	private boolean camerasScanned;
	boolean frontCameraAvailable;
	int frontCameraId;
	int backCameraId;
	int cameraId;
	private int frameRate;
	private RequestParam requestParam;
	boolean focusing;

	/**
	 * startProgressThread only posts the recording UI change and starts the stop chain while this
	 * is null.
	 */
	ThreadPoolChain threadChain;

	Handler mainHandler = new Handler();
	Handler uiHandler = new Handler();
	Runnable progressRunnable = new RecordTimerRunnable(this);

	private Camera.AutoFocusCallback autoFocusCallback = new AutoFocusCallback(this);
	private Runnable stopTask = new StopRecordingRunnable(this);
	private Runnable stopRecordTask = new StartRecordingRunnable(this);
	protected ConnectListener connectListener = new FileUploadListener(this);

	/**
	 * Each camera call may throw when the camera is in a bad state. The field is cleared
	 * regardless, so the next openCamera starts fresh.
	 */
	final void releaseCamera() {
		try {
			if (camera != null) {
				camera.cancelAutoFocus();
				camera.stopPreview();
				camera.release();
			}
		} catch (Exception e) {
			DebugLog.logError(e);
		}
		camera = null;
	}

	/**
	 * Does nothing without a camera. An IOException from attaching the holder is swallowed, and
	 * the preview is started anyway.
	 */
	final void startPreview() {
		if (camera == null)
			return;
		try {
			camera.setPreviewDisplay(surfaceHolder);
		} catch (IOException localIOException) {
		}
		camera.startPreview();
	}

	/**
	 * Creates a SurfaceView if onPause removed it, computes layout params scaled to the screen
	 * width, and posts their attachment to uiHandler. hadSurface tells the runnable whether the
	 * view is new. The preview is rotated 90 degrees, so the camera height maps to the screen
	 * width and the camera width maps to the screen height.
	 */
	final void updatePreviewLayout() {
		final boolean hadSurface = surfaceView != null;
		if (!hadSurface) {
			// SurfaceView を作成
			surfaceView = new SurfaceView(getApplicationContext());

			// SurfaceView のHolderを生成、コールバックを登録
			SurfaceHolder holder = surfaceView.getHolder();
			holder.addCallback(this);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		final int status_bar = MyApplication.getInstance().getDisplayInfo().statusBarHeight;
		final int dispH = MyApplication.getInstance().getDisplayInfo().screenHeight;
		final int dispW = MyApplication.getInstance().getDisplayInfo().screenWidth;
		DebugLog.printDebug("@TEST DisplaySize width = "
				+ MyApplication.getInstance().getDisplayInfo().screenWidth + " / height = "
				+ MyApplication.getInstance().getDisplayInfo().screenHeight + " / statusBar = "
				+ status_bar);

		LinearLayout.LayoutParams camParam;
		if (recording) {
			// Screen aspect as height over width. For example, 1920 by 1280 gives 1.5, which is
			// within 0.1 of 720x480, so the 720-wide size search is used.
			final float dispA = (float) dispH / (float) dispW;
			final boolean hasProfile = CamcorderProfile.hasProfile(
					cameraId, CamcorderProfile.QUALITY_HIGH);
			Camera.Parameters camParams = camera.getParameters();
			final CamcorderProfile camProfile;
			Camera.Size size;
			if (hasProfile) {
				camProfile = CamcorderProfile.get(
						cameraId, CamcorderProfile.QUALITY_HIGH);
				DebugLog.printDebug("@TEST dispA = " + dispA + " / 720x480A = 1.5" + " / diff = " + Math.abs(dispA - 1.5f));
				if (Math.abs(dispA - 1.5f) < 0.1f) {
					size = chooseSupportedPreviewSize(720, camParams);
				} else {
					size = chooseSupportedPreviewSize(640, camParams);
				}
				// The chosen preview size overrides the frame size of the high-quality profile.
				camProfile.videoFrameWidth = size.width;
				camProfile.videoFrameHeight = size.height;
			} else {
				camProfile = CamcorderProfile.get(
						cameraId, CamcorderProfile.QUALITY_LOW);
			}

			// Framesizeをチェック
			if (camProfile.videoFrameWidth == 640) {
				final float scale = (float) dispW
						/ (float) camProfile.videoFrameHeight;
				DebugLog.printDebug("@TEST scale = " + scale + " / dispW("
								+ dispW + ") / videoFrameH(" + camProfile.videoFrameHeight
								+ ")");

				final int height = (int) ((float) camProfile.videoFrameWidth * scale);
				final int width = (int) ((float) camProfile.videoFrameHeight * scale);
				DebugLog.printDebug("@TEST VideoFrameSize width = "
						+ camProfile.videoFrameWidth + " / height = "
						+ camProfile.videoFrameHeight);
				camParam = new LinearLayout.LayoutParams(width, height);
			} else {
				final Camera.Size pictureSize = camParams.getPreviewSize();
				final float scale = (float) dispW / (float) pictureSize.height;
				DebugLog.printDebug("@TEST scale = " + scale + " / dispW(" + dispW
								+ ") / sizeH(" + pictureSize.height + ")");

				final int height = (int) ((float) pictureSize.width * scale);
				final int width = (int) ((float) pictureSize.height * scale);

				camParam = new LinearLayout.LayoutParams(width,	height);
			}
		} else {

			// カメラ未起動時に呼ばれる場合があるので、起動されていなくても必ずOpened状態にする
			if (camera == null) {
				openCamera();
			}
			Camera.Size pictureSize = camera.getParameters().getPreviewSize();
			DebugLog.printDebug("@TEST PreviewSize width = "
					+ pictureSize.width + " / height = "
					+ pictureSize.height);
			float scale = (float) dispW / (float) pictureSize.height;
			int height = (int) ((float) pictureSize.width * scale);
			int width = (int) ((float) pictureSize.height * scale);
			camParam = new LinearLayout.LayoutParams(width, height);
		}
		DebugLog.printDebug("@TEST CamParamSize width = "
				+ camParam.width + " / height = "
				+ camParam.height);
		uiHandler.post(new PreviewAttachRunnable(this, hadSurface,
				camParam));
	}

	/**
	 * Both the max-duration info and a second execute tap call this. The null check keeps either
	 * path from starting another chain while one is set.
	 */
	final void startProgressThread() {
		if (threadChain == null) {
			uiHandler.post(new ShowRecordingUiRunnable(this));
			threadChain = ThreadPoolManager.getInstance().allocateChain(
					stopTask);
			threadChain.start();
		}
	}

	/**
	 * Returns the supported preview size with the most pixels among those at most maxWidth wide
	 * and 480 high. On a tie, the earlier entry is kept, and null is returned when no size fits.
	 * For example, maxWidth 640 with sizes 720x480, 640x480 and 320x240 gives 640x480.
	 */
	private static Camera.Size chooseSupportedPreviewSize(int maxWidth,
			Camera.Parameters camParams) {
		Camera.Size choosedSize = null;
		List<Camera.Size> supportedPreviewSizes = camParams
				.getSupportedPreviewSizes();
		for (Camera.Size supportedSize : supportedPreviewSizes) {
			// Find largest size that's at most maxWidth wide and 480 high
			if ((supportedSize.width <= maxWidth)
					&& (supportedSize.height <= 480)) {
				if (choosedSize == null) {
					choosedSize = supportedSize;
					continue;
				}
				int pixels = choosedSize.width * choosedSize.height;
				int curPixels = supportedSize.width * supportedSize.height;
				if (curPixels > pixels) {
					choosedSize = supportedSize;
				}
			}
		}
		return choosedSize;
	}

	/**
	 * Reads the whole file into memory in 1 KB chunks and attaches it with the user id as text. It
	 * then registers connectListener, shows the connecting dialog and issues an API4_UPLOAD
	 * request.
	 */
	private void uploadVideo(final File file) {
		final HttpContent httpContent = new HttpContent();

		try {
			// ローカルのファイルからコンテンツに付加する動画データを取得する
			final InputStream iStream1 = new FileInputStream(file);
			final ByteArrayOutputStream oStream = new ByteArrayOutputStream();

			final byte[] w1 = new byte[1024];
			try {
				while (true) {
					final int r1 = iStream1.read(w1);
					if (r1 < 0)
						break;
					oStream.write(w1, 0, r1);
				}
			} finally {
				// Closing in finally releases the file even when a read fails.
				iStream1.close();
			}

			httpContent.setData(oStream.toByteArray());

			// パラメータ設定
			requestParam = ConnectClient.defaultParam();
			requestParam.content = httpContent;
			requestParam.text = User.getInstance().getDranelioId();
			requestParam.listener = connectListener;

			// 送信シーケンスの開始
			connectingDialog = showProgress(R.string.connecting_);
			connectingDialog.show();

			getConnectController().requestWith(ConnectType.API4_UPLOAD, null, requestParam);

		} catch (Exception e) {
			// Failures are logged and handled like a failed upload.
			DebugLog.printDebug(e.toString());
			uiHandler.post(new UploadErrorRunnable(this));
		}
	}

	/**
	 * Adds one tick's worth of progress; the bar update runs later on uiHandler.
	 */
	final void advanceElapsed() {
		elapsedCount += progressStep;
		uiHandler.post(new ProgressSyncRunnable(this));
	}

	/**
	 * Releases any held camera first. The first successful call scans every camera, prefers the
	 * front one and stores both ids; later calls reopen cameraId directly. Any failure ends the
	 * activity through a runnable on the UI thread.
	 */
	final void openCamera() {
		releaseCamera();
		if (camera == null)
			try {
				if (camerasScanned) {
					openCameraById(cameraId);
				} else {
					frontCameraAvailable = false;
					int nCameras = Camera.getNumberOfCameras();
					Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
					for (int i = 0; i < nCameras; i++) {
						Camera.getCameraInfo(i, cameraInfo);
						// When several cameras face the same way, the last one scanned is the one
						// kept.
						if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
							backCameraId = i;
						} else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
							frontCameraId = i;
							frontCameraAvailable = true;
						}
					}

					if (frontCameraAvailable) {
						cameraId = frontCameraId;
					} else {
						cameraId = backCameraId;
					}
					openCameraById(cameraId);
					camerasScanned = true;
					if (frontCameraAvailable) {
						uiHandler.post(new ShowPreviewRunnable(this));
					}
				}
			} catch (Exception e) {
				DebugLog.printDebug(e.toString());
				runOnUiThread(new FinishWithErrorRunnable(this));
				return;
			}
	}

	/**
	 * The front id is opened by index. Any other id uses the no-argument open, which picks the
	 * first back-facing camera. The preview is fixed at 640x480, the frame rate is stored for the
	 * recorder, and the display is rotated 90 degrees.
	 */
	private void openCameraById(int id) {
		if (id == frontCameraId) {
			camera = Camera.open(id);
		} else {
			camera = Camera.open();
		}
		Camera.Parameters cameraParams = camera.getParameters();

		cameraParams.setPreviewSize(640, 480);
		frameRate = cameraParams.getPreviewFrameRate();
		camera.setDisplayOrientation(90);
		camera.setParameters(cameraParams);
	}

	/**
	 * Resets the count, refreshes the bar on uiHandler, and schedules progressRunnable on
	 * mainHandler after 500 ms, the same tick that progressStep assumes.
	 */
	final void startElapsedTimer() {
		elapsedCount = 0;
		uiHandler.post(new ProgressRefreshRunnable(this));
		mainHandler.postDelayed(progressRunnable, 500L);
	}

	/**
	 * Needs surfaceHolder to be set by surfaceChanged, since the recorder previews onto its
	 * surface. The calls follow MediaRecorder's required order: camera and sources first, then
	 * profile and output, then overrides and listeners, and prepare last.
	 */
	public final void startRecording() throws IOException {

		// Camera Object生成
		this.recorder = new MediaRecorder();

		openCamera();
		updatePreviewLayout();

		// Camera設定
		camera.unlock();
		recorder.setCamera(camera);
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

		final boolean hasProfile = CamcorderProfile.hasProfile(cameraId,
				CamcorderProfile.QUALITY_HIGH);
		final CamcorderProfile camProfile;

		if (hasProfile) {
			camProfile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);
		} else {
			camProfile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_LOW);
		}

		recorder.setProfile(camProfile);
		// A fixed file name means each recording overwrites the last one. The upload branch and
		// onDestroy use the same path.
		recorder.setOutputFile(new File(ActionUtil.getAppDataDir(), "sample.mp4").getAbsolutePath());

		// framerate設定も
		recorder.setVideoFrameRate(frameRate);

		// Videoサイズ設定をするためのif
		if (hasProfile) {
			// The frame size is forced to 640x480 only with the high-quality profile; the low
			// profile keeps its own size.
			recorder.setVideoSize(640, 480);
		}

		// 最大録画時間を 指定にする。1 分 は 60 * 1000
		recorder.setMaxDuration(maxDurationMs);
		recorder.setOnInfoListener(this);
		recorder.setOnErrorListener(this);

		recorder.setPreviewDisplay(surfaceHolder.getSurface());

		// Orientation hints: 90 for the back camera and 270 for the front camera.
		if (cameraId == backCameraId) {
			recorder.setOrientationHint(90);
		} else if (cameraId == frontCameraId) {
			recorder.setOrientationHint(270);
		}
		recorder.prepare();
	}

	/**
	 * Any error, a null text, or the text "ERROR" counts as a failed upload. Otherwise success is
	 * posted with the trimmed text after 200 ms.
	 */
	@Override
	public final void onResponseError(ConnectClient client, Throwable error) {

		String responseStr = client.getResponseText().trim();
		DebugLog.printDebug("onPostExecuteImpl] " + error);

		if (error != null || responseStr == null || responseStr.equals("ERROR")) {
			uiHandler.post(new UploadErrorRunnable(this));
		} else {
			uiHandler.postDelayed(new UploadSuccessRunnable(this, responseStr), 200L);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cameracontrol_camera_cancel:
			// 動画取得キャンセル時の処理
			finish();
			break;
		// Ignored until surfaceChanged has supplied a holder. While recording and not stopping, a
		// tap starts the stop chain, and taps during stopping do nothing. Otherwise recording is
		// marked and stopRecordTask runs on a pooled thread.
		case R.id.cameracontrol_camera_execute:
			// 動画録画開始／停止時の処理
			if (surfaceHolder == null) {
				break;
			} else if (recording || stopping) {
				if (!stopping) {
					startProgressThread();
				}
				break;
			} else {
				recording = true;
				uiHandler.post(new RecordingStartUiRunnable(this));
				ThreadPoolManager.getInstance().allocateChain(stopRecordTask).start();
				break;
			}
		case R.id.cameracontrol_camera_front_or_back:
			// カメラ切り替え時の処理
			if (recording || stopping) {
				break;
			} else {
				stopping = true;
				uiHandler.post(new ShowProcessingUiRunnable(this));
				ThreadPoolManager.getInstance().allocateChain(
						new SwitchCameraRunnable(this)).start();
				return;
			}
		case R.id.cameracontrol_camera_preview:
			// 動画送信時の処理
			if (recording || stopping) {
				break;
			} else {
				// ボタン非活性化
				stopButton.setEnabled(false);
				recordButton.setEnabled(false);
				recordIcon.setEnabled(false);

				String filePath = new File(ActionUtil.getAppDataDir(), "sample.mp4")
						.getAbsolutePath();
				File file = new File(filePath);
				uploadVideo(file);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Intent intent = getIntent();
		// maxsec may arrive as a string or as an int extra. A failed parse, including a missing
		// string, falls back to getIntExtra with a default of 0.
		int inMax = 0;
		try {
			inMax = Integer.parseInt(intent.getStringExtra("maxsec"));
		} catch (Throwable th) {
			inMax = intent.getIntExtra("maxsec", 0);
		}

		// A non-positive value keeps the current maxDurationMs and derives inMax from it.
		if (inMax > 0) {
			maxDurationMs = inMax * 1000;
		} else {
			inMax = maxDurationMs / 1000;
		}

		// There are maxDurationMs / 500 ticks. For example, 30 s gives 60 ticks and 100 / 60 = 1
		// by integer division; Math.max keeps the step at least 1.
		progressStep = Math.max(1, 100 / (maxDurationMs / 500));
		secondaryProgressStep = (int) (100.0f * (3.0f / (float) inMax));

		final LinearLayout activityContainer = new LinearLayout(getApplicationContext());
		activityContainer.setOrientation(LinearLayout.VERTICAL);
		activityContainer.setGravity(Gravity.CENTER);
		setContentView(activityContainer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		// SurfaceViewを生成
		surfaceView = new SurfaceView(getApplicationContext());

		// SurfaceView のHolderを生成、コールバックを登録
		SurfaceHolder localSurfaceHolder = surfaceView.getHolder();
		localSurfaceHolder.addCallback(this);
		localSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		Display localDisplay = getWindowManager().getDefaultDisplay();
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		localDisplay.getMetrics(localDisplayMetrics);

		// Pixel heights for a 48-unit action bar and a 72-unit control strip, scaled by
		// scaledDensity.
		final int actionbarHeight = (int) (48.0f * localDisplayMetrics.scaledDensity);
		final float previewControlsHeight = 72.0f * localDisplayMetrics.scaledDensity;

		previewContainer = new LinearLayout(getApplicationContext());
		previewContainer.setOrientation(LinearLayout.VERTICAL);
		previewContainer.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		View actionBarPlaceholder = new View(getApplicationContext());
		previewContainer.addView(actionBarPlaceholder, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, actionbarHeight));
		previewContainer.addView(surfaceView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		activityContainer.addView(previewContainer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));

		ViewGroup cameraControlView = (ViewGroup) getLayoutInflater().inflate(R.layout.common_cameracontrol, null);
		recordButton = (ImageView) cameraControlView.findViewById(R.id.cameracontrol_camera_front_or_back);
		recordButton.setOnClickListener(this);
		recordProgressBar = (ProgressBar) cameraControlView.findViewById(R.id.cameracontrol_recording_progress);
		LinearLayout previewControlsLayout = (LinearLayout) cameraControlView
				.findViewById(R.id.common_control_layout);
		Button cancelButton = (Button) previewControlsLayout
				.findViewById(R.id.cameracontrol_camera_cancel);
		cancelButton.setOnClickListener(this);
		recordIcon = (ImageView) previewControlsLayout
				.findViewById(R.id.cameracontrol_camera_execute);
		recordIcon.setOnClickListener(this);
		stopButton = (Button) previewControlsLayout
				.findViewById(R.id.cameracontrol_camera_preview);
		stopButton.setOnClickListener(this);
		stopButton.setEnabled(false);
		progressBar = (ProgressBar) previewControlsLayout
				.findViewById(R.id.cameracontrol_camera_progress_bar);
		progressBar.setSecondaryProgress(secondaryProgressStep);
		addContentView(cameraControlView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Half of the height left after the bar, the controls and one screen width, so the area
		// between the black bars is square. For example, a 1920x1080 screen at density 3 gives
		// (1920 - 144 - 216 - 1080) / 2 = 240.
		final int clipThickness = ((int)(localDisplayMetrics.heightPixels
				- actionbarHeight - previewControlsHeight)
				- localDisplayMetrics.widthPixels) / 2;
		LinearLayout clipLayout = (LinearLayout)cameraControlView.findViewById(R.id.cameracontrol_clip_layout);
		LinearLayout topClip = new LinearLayout(getApplicationContext());
		topClip.setBackgroundColor(0xFF000000);
		clipLayout.addView(topClip, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, clipThickness));

		LinearLayout midSeparator = new LinearLayout(getApplicationContext());
		clipLayout.addView(midSeparator, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));

		LinearLayout bottomClip = new LinearLayout(getApplicationContext());
		bottomClip.setBackgroundColor(0xFF000000);
		clipLayout.addView(bottomClip, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, clipThickness));

		// The camera is opened now; the preview only starts once surfaceChanged supplies a holder.
		openCamera();

		getConnectController().setResponse(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		File mediaFile = new File(ActionUtil.getAppDataDir(), "sample.mp4");
		// Cleans up the recorded file at the same path the recorder wrote.
		LocalStorageV4.cleanDirectory(mediaFile);
	}

	@Override
	public void onError(MediaRecorder mediarecorder, int i, int j) {
		uiHandler.post(new RecordFinishRunnable(this));
	}

	@Override
	public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
		// Only the max-duration notice is handled. It updates the progress display and starts the
		// stop chain, like a second tap on the execute control would.
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			uiHandler.post(new ProgressUpdateRunnable(this));
			startProgressThread();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// stopTask runs synchronously on this thread. Any exception in the teardown is ignored.
		// Nulling the surface and holder makes onResume build a new SurfaceView and lets
		// surfaceChanged capture the new holder.
		getConnectController().deactivate();
		try {
			recordIcon.setImageResource(R.drawable.ui_cameracontrol_play_icon);
			stopTask.run();
			releaseCamera();
			previewContainer.removeView(surfaceView);
			surfaceView.getHolder().removeCallback(this);
			surfaceView = null;
			surfaceHolder = null;
		} catch (Exception localException) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		getConnectController().activate();
		progressBar.setProgress(0);
		updatePreviewLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Autofocus is started on touch release, with at most one request started while focusing
		// is set. The flag is cleared here only when starting autofocus throws.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (!focusing) {
				focusing = true;
				try {
					if (camera != null)
						camera.autoFocus(autoFocusCallback);
				} catch (Exception e) {
					focusing = false;
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Only the first change after the holder was cleared is used: the holder is stored and the
		// preview started.
		if (surfaceHolder == null) {
			surfaceHolder = holder;
			startPreview();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public final void showConnectionError() {
		
		// 現在Loading中でなければ無視する
		if (connectingDialog != null
				&& connectingDialog.isShowing()) {
			uiHandler.post(new UploadFailedRunnable(this));
		}
	}
}
