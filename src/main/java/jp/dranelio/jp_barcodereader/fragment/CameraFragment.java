/*
 * Builds a barcode-scanning camera screen entirely in code: a black root frame that stacks, from
 * back to front, the preview, a tinted band overlay, the inflated flash/gallery/history buttons
 * and an ad container. Below API 16 the preview goes through a SurfaceView holder, otherwise
 * through a TextureView's SurfaceTexture. openCamera and then startPreview attach the camera, and
 * frames flow to previewCallback. A code decoded from the camera or picked from the gallery is
 * parsed into parseResult, and showDecodeResult either rejects it with a retry toast or opens a
 * result fragment. onPause stops the preview and torch, onResume restarts a still-held camera, and
 * onDestroyView releases camera and ad. The autoFocusing and fastFocus flags are shared with the
 * focus callbacks under a lock on the fragment itself.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.a.AdComponent;
import jp.dranelio.jp_barcodereader.a.AdManager;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.activity.MainActivity;
import jp.dranelio.jp_barcodereader.model.basic.CrashExceptionHandler;
import jp.dranelio.jp_barcodereader.model.basic.HyperThread;
import jp.dranelio.jp_barcodereader.model.basic.ThreadPoolChain;
import jp.dranelio.jp_barcodereader.model.basic.ThreadPoolManager;
import jp.dranelio.jp_barcodereader.model.exception.DranelioParserException;
import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;
import jp.dranelio.jp_barcodereader.model.log.LogManager;
import jp.dranelio.jp_barcodereader.model.result.DecodeResult;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;
import jp.dranelio.jp_barcodereader.model.user.User;
import jp.dranelio.jp_barcodereader.parser.DranelioParser;
import jp.dranelio.jp_barcodereader.parser.ParseResult;
import jp.dranelio.jp_barcodereader.util.ActionUtil;
import jp.dranelio.jp_barcodereader.util.BarcodeIconUtils;
import jp.dranelio.jp_barcodereader.util.CameraUtil;
import jp.dranelio.jp_barcodereader.util.DateUtil;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.util.DeviceInfoUtil;

public class CameraFragment extends BaseFragment implements
        android.view.View.OnClickListener, FragmentManager.OnBackStackChangedListener {

    /**
     * Being static, one value is shared by every instance of this fragment.
     */
    public static boolean scanEnabled;

    /**
     * Preview view used on API 16 and up; on older APIs surfaceView is used instead and this stays
     * null.
     */
    TextureView textureView;
    /**
     * Bound to the camera by setPreviewTexture in startPreview, so it has to be set before
     * startPreview runs on API 16 and up.
     */
    SurfaceTexture surfaceTexture;

    /**
     * Taken from surfaceView in onCreateView and handed to setPreviewDisplay in startPreview below
     * API 16.
     */
    private SurfaceHolder surfaceHolder;

    /**
     * Built with this fragment and attached to textureView in onCreateView.
     */
    TextureView.SurfaceTextureListener surfaceTextureListener = new CameraSurfaceListener(
            this);
    /**
     * Added to surfaceHolder in onCreateView when the SurfaceView path is taken.
     */
    private SurfaceHolder.Callback surfaceCallback = new CameraSurfaceCallback(
            this);

    SurfaceView surfaceView;

    /**
     * Root of the returned view tree; MyApplication.releaseView receives it in onDestroyView.
     */
    FrameLayout rootLayout;
    /**
     * Holds the preview view, bottom-centred, and receives touches through CameraTouchListener.
     */
    LinearLayout previewContainer;
    /**
     * Opened in openCamera and taken out and set to null under the fragment lock in releaseCamera.
     */
    Camera camera;
    /**
     * True only from startPreview until onPause or releaseCamera; requestAutoFocus refuses to
     * focus while it is false.
     */
    boolean previewing;

    /**
     * Decides whether flashButton is shown at all.
     */
    boolean flashAvailable;
    /**
     * Tracks whether the torch was switched on by the flash button; the button's background
     * drawable follows it.
     */
    boolean flashOn;
    /**
     * Guards startPreview so a second call while the preview runs does nothing; isCameraBusy
     * reports it.
     */
    private boolean previewStarted;

    /**
     * Created per view in onCreateView and destroyed and nulled in onDestroyView, so the pause and
     * resume calls skip it afterwards.
     */
    private AdComponent adComponent;

    long lastDecodeTime;

    /**
     * True while a focus started with fast set is pending; cleared by finishFocus and by
     * startPreview.
     */
    boolean fastFocus;
    /**
     * True from the autoFocus call until handleFocusResult; both flags are written under
     * synchronized on the fragment.
     */
    boolean autoFocusing;

    /**
     * Handler() binds to the looper of the thread that constructs the fragment; it carries the
     * delayed CameraReadyTask posts and focusRunnable.
     */
    Handler handler2 = new Handler();

    /**
     * Removed from handler2 in onPause so it cannot run while the camera is paused.
     */
    Runnable focusRunnable = new CameraResumeTask(this);

    int focusDelay = 3000;

    /**
     * Passed to autoFocus when requestAutoFocus is called with fast false.
     */
    Camera.AutoFocusCallback focusCallback = new FocusLogCallback(this);

    /**
     * Passed to autoFocus when requestAutoFocus is called with fast true.
     */
    Camera.AutoFocusCallback captureFocusCallback = new FocusForwardCallback(
            this);

    /**
     * Set only when the raw display size branch in onCreateView runs.
     */
    Display display;

    Button flashButton, galleryButton, historyButton;

    /** lifecycleの状態 */
    boolean resumed;

    /**
     * Cleared in onDestroyView.
     */
    boolean viewActive;

    /**
     * Last decoded result, set from a gallery image in handleGalleryImage.
     */
    DecodeResult decodeResult;

    /**
     * showDecodeResult reads this field rather than taking a parameter, so it must be filled
     * before that call.
     */
    ParseResult parseResult;

    /**
     * screenWidth and screenHeight come from the application's display info; screenHeight also
     * sizes the preview layout.
     */
    private int screenWidth;

    private int screenHeight;

    /** 画面の短辺 */
    private int shortSide;

    /** 画面の長辺 */
    private int longSide;

    /**
     * Spans the whole chosen preview size, set in openCamera.
     */
    Rect previewRect;

    /**
     * x is the preview width and y the height, in the order passed to setPreviewSize.
     */
    Point previewSize;

    private View overlayView;

    /** 空のresult */
    DecodeResult emptyDecodeResult = new DecodeResult();

    /**
     * Vertical container whose only child is previewContainer, stretched to fill.
     */
    LinearLayout buttonContainer;

    float scaledDensity;

    /**
     * Installed by startPreview and removed with setPreviewCallback(null) in releaseCamera and
     * onPause.
     */
    private Camera.PreviewCallback previewCallback = new PreviewFrameCallback(
            this);

    boolean soundPlayed;

    /**
     * オートフォーカスを開始する
     * 
     * @param fast trueの場合はcaptureFocusCallbackを使う
     */
    final void requestAutoFocus(boolean fast) {
        try {
            // One focus at a time: while autoFocusing is true further requests are dropped, and
            // nothing is done without an open, previewing camera.
            if (!autoFocusing && (camera != null) && previewing) {
                synchronized (this) {
                    // Raised before autoFocus is called, so the flag is already set when the
                    // callback clears it.
                    autoFocusing = true;
                    fastFocus = fast;
                    if (fast) {
                        camera.autoFocus(captureFocusCallback);
                    } else {
                        camera.autoFocus(focusCallback);
                    }
                }
            }
        } catch (final Exception e) {
            // Any exception from autoFocus is logged and swallowed so the caller keeps running.
            DebugLog.logError(e);
        }
    }

    /**
     * オートフォーカスの結果を受け取った後の処理。autoFocusingを戻して次のオートフォーカスを受け付ける
     * (成否にかかわらずFocusLogCallbackから呼ばれる)
     */
    static final void handleFocusResult(CameraFragment fragment) {
        // Locks the same object requestAutoFocus locks with synchronized(this), so the flag change
        // and a new request cannot interleave.
        synchronized (fragment) {
            fragment.autoFocusing = false;
        }
    }

    /**
     * 手動(fast)オートフォーカスの終了処理。fastFocusを戻して次のタッチでのオートフォーカスを受け付ける
     */
    static final void finishFocus(CameraFragment fragment) {
        synchronized (fragment) {
            fragment.fastFocus = false;
        }
    }

    /**
     * resume後の最初のプレビューフレームを受け取った。resumedを戻し、プレビューの再描画は最初の1フレームだけにする
     */
    static final void onFirstPreviewFrame(CameraFragment fragment) {
        // Set back to true in onResume, so each resume gets exactly one first frame.
        fragment.resumed = false;
    }

    /**
     * カメラのプレビューが開始済み(カメラ使用中)かどうか
     */
    final boolean isCameraBusy() {
        return previewStarted;
    }

    /**
     * Clears the state flags first, then swaps the camera field to null under the lock so locked
     * code sees no camera, and stops and releases the old object outside the lock.
     */
    final void releaseCamera() {
        previewStarted = false;
        previewing = false;
        flashOn = false;
        Camera camera;
        synchronized (this) {
            camera = this.camera;
            this.camera = null;
        }
        if (camera != null) {
            try {
                // The callback is removed before stopPreview so no more frames reach
                // previewCallback; failures here are ignored so release still runs.
                camera.setPreviewCallback(null);
                camera.stopPreview();
            } catch (Exception e) {

            }
            try {
                camera.release();
                // The button is reset to the off drawable only when release itself did not throw.
                flashButton.setBackgroundResource(R.drawable.btn_flash_black);
                flashOn = false;
            } catch (Exception e) {

            }
        }
        final ThreadPoolChain hyperThread = ThreadPoolManager.getInstance()
                .allocateChain();
        hyperThread.cancel();
    }

    /**
     * Shows the toast on the UI thread, then queues CameraStartTask on handler 1000 ms later,
     * together with CameraReadyTask, which lets the running preview's frames be decoded again
     * (DecodeTask stopped them when it handed on the code).
     */
    protected final void startRetry(int resId) {
        final Activity activity = getActivity();
        runOnUi(new CameraToastTask(this, activity, resId));
        // Both tasks use the same 1000 ms delay on the same handler and are posted in this order,
        // so CameraStartTask runs before CameraReadyTask.
        handler.postDelayed(new CameraStartTask(this), 1000);
        handler.postDelayed(new CameraReadyTask(this), 1000);
    }

    /**
     * Screens opened over the camera (the scan result, history) sit in another container, so the
     * camera is not paused under them. Back to the camera lets its frames be decoded again, as
     * onCreateView does.
     */
    @Override
    public final void onBackStackChanged() {
        // A count of 0 means every screen pushed over the camera has been popped.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            handler2.postDelayed(new CameraReadyTask(this), 1000);
        }
    }

    @Override
    public final boolean isBackEnabled() {
        return true;
    }

    /**
     * Everything after the button setup runs in one try; on any exception a crash report and an
     * init-error toast are issued, and rootLayout is still returned and the fragment still set as
     * the main fragment.
     */
    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // カメラ画面はバックボタンはEnabledにしない
        try {
            ((BaseFragmentActivity) getActivity())
                    .setBackButtonVisibility(View.GONE);
            ((BaseFragmentActivity) getActivity())
                    .setActionButtonVisibility(View.GONE);
            ((BaseFragmentActivity) getActivity()).setHomeButtonEnabled(false);

            // The application context is used for the views built here.
            final Context context = getActivity().getApplicationContext();
            // The sides start from the display info and are swapped so shortSide never exceeds
            // longSide, e.g. 1920 by 1080 gives shortSide 1080 and longSide 1920, whatever the
            // orientation.
            scaledDensity = MyApplication.getInstance().getDisplayInfo().scaledDensity;
            screenWidth = MyApplication.getInstance().getDisplayInfo().screenWidth;
            screenHeight = MyApplication.getInstance().getDisplayInfo().screenHeight;
            shortSide = screenWidth;
            longSide = screenHeight;

            if (shortSide > longSide) {
                final int tmp = shortSide;
                shortSide = longSide;
                longSide = tmp;
            }

            rootLayout = new FrameLayout(context);
            rootLayout.setBackgroundColor(Color.BLACK);

            buttonContainer = new LinearLayout(context);
            buttonContainer.setOrientation(LinearLayout.VERTICAL);

            previewContainer = new LinearLayout(context);
            previewContainer.setOnTouchListener(new CameraTouchListener(this));
            previewContainer.setGravity(Gravity.BOTTOM | Gravity.CENTER);

            android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            buttonContainer.addView(previewContainer, lp);
            rootLayout.addView(buttonContainer, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));

            // On API 14 and up without a hardware menu key, the full raw display size is read
            // through getRawWidth and getRawHeight looked up by reflection; if the lookup fails,
            // the display info values stay.
            if ((Build.VERSION.SDK_INT > 13)
                    && (!ViewConfiguration.get(context)
                            .hasPermanentMenuKey())) {
                try {
                    display = getActivity().getWindowManager().getDefaultDisplay();
                    shortSide = (Integer) Display.class.getMethod("getRawWidth")
                            .invoke(display);
                    longSide = (Integer) Display.class.getMethod(
                            "getRawHeight").invoke(display);
                    if (shortSide > longSide) {
                        final int tmp = shortSide;
                        shortSide = longSide;
                        longSide = tmp;
                    }
                } catch (final Throwable e) {

                }

            }

            // API16未満はSurfaceView、それ以降はTextureViewでプレビューする
            if (DeviceInfoUtil.getSdkVersion() < 16) {

                surfaceView = new CameraSurfaceView(this, context);

                surfaceHolder = surfaceView.getHolder();
                surfaceHolder.addCallback(surfaceCallback);
                // PUSH_BUFFERS is the surface type older Android versions need for a camera
                // preview; later versions ignore it.
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            } else {
                // Unlike the SurfaceView path, the texture's SurfaceTexture reaches the camera
                // only through surfaceTextureListener.
                textureView = new CameraTextureView(this,
                        getActivity().getApplicationContext());
                textureView.setSurfaceTextureListener(surfaceTextureListener);
            }

            // カメラのview領域とオーバーレイのデザインを確定させる
            final int titleAreaHeight = (MyApplication.getInstance()
                    .getDisplayInfo().statusBarHeight + MyApplication.getInstance()
                    .getDisplayInfo().buttonHeight);
            // The title area in units is scaled by scaledDensity and taken off the long side, e.g.
            // 1920 minus (25 plus 48) times 3 gives 1701; the value is only logged.
            final float argH = longSide
                    - (titleAreaHeight * MyApplication.getInstance()
                            .getDisplayInfo().scaledDensity);
            DebugLog.logWithTimestamp("---> dispW = " + shortSide);
            DebugLog.logWithTimestamp("---> dispH = " + longSide);
            DebugLog.logWithTimestamp("---> argH  = " + argH);
            DebugLog.logWithTimestamp("---> rawDisplayHeight = " + longSide);
            DebugLog.logWithTimestamp("---> statusBarHeight  = "
                    + MyApplication.getInstance().getDisplayInfo().statusBarHeight);
            DebugLog.logWithTimestamp("---> scaledDensity    = "
                    + MyApplication.getInstance().getDisplayInfo().scaledDensity);

            // A cached preview size avoids opening the camera here; flashAvailable then takes the
            // cached supportsFocus value.
            if (MyApplication.getInstance().hasPreviewSize()) {
                previewSize = MyApplication.getInstance().previewSize;
                flashAvailable = MyApplication.getInstance().supportsFocus;
            } else {
                // The camera is opened only to read its parameters and released again at once,
                // leaving openCamera to open it for the preview; a failure to open lands in the
                // outer catch.
                final Camera openCamera = Camera.open();
                final Camera.Parameters parameters = openCamera
                        .getParameters();
                previewSize = CameraUtil.choosePreviewSize(parameters,
                        longSide, shortSide);
                flashAvailable = CameraUtil.hasTorch(parameters);
                openCamera.release();
            }

            // The preview view is sized from the screen height and the chosen preview size.
            final android.widget.LinearLayout.LayoutParams params = CameraUtil
                    .createLayoutParams(screenHeight, previewSize.x,
                            previewSize.y);
            if (DeviceInfoUtil.getSdkVersion() < 16) {
                previewContainer.addView(surfaceView, params);
            } else {
                previewContainer.addView(textureView, params);
            }
            // First CameraReadyTask after the view is built; the back stack listener added next is
            // removed again in onDestroyView.
            handler2.postDelayed(new CameraReadyTask(this), 1000);
            getFragmentManager().addOnBackStackChangedListener(this);

            final LinearLayout areaContainer = new LinearLayout(getActivity()
                    .getApplicationContext());
            areaContainer.setOrientation(LinearLayout.VERTICAL);

            final LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT);

            final LinearLayout topMargin = new LinearLayout(getActivity()
                    .getApplicationContext());

            final LinearLayout upper = new LinearLayout(getActivity()
                    .getApplicationContext());
            // Alpha 125 of 255 darkens the preview behind this band by about half.
            upper.setBackgroundColor(Color.argb(125, 0, 0, 0));

            final LinearLayout middle = new LinearLayout(getActivity()
                    .getApplicationContext());

            final LinearLayout under = new LinearLayout(getActivity()
                    .getApplicationContext());
            under.setBackgroundColor(Color.argb(125, 0, 0, 0));

            // Children of rootLayout draw in the order they are added, so this tint sits above the
            // preview and below the buttons and the ad.
            rootLayout.addView(areaContainer, params1);
            // The top strip is buttonHeight tall. Below it, upper, middle and under share the
            // rest with weight 1.0 each, so each gets a third. Only upper and under are tinted
            // (alpha 125 of 255, about half), which leaves the middle band clear over the preview.
            areaContainer.addView(topMargin,
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            MyApplication.getInstance().getDisplayInfo().buttonHeight));
            final LinearLayout areaSub = new LinearLayout(getActivity()
                    .getApplicationContext());
            areaSub.setOrientation(LinearLayout.VERTICAL);
            areaContainer.addView(areaSub, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT));
            areaSub.addView(upper, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0f));
            areaSub.addView(middle, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0f));
            areaSub.addView(under, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0f));

            // With a null parent the layout root's own layout attributes are dropped, and
            // FrameLayout.addView gives it default match-parent parameters.
            overlayView = getActivity().getLayoutInflater().inflate(
                    R.layout.layout_camera_overlay, null);
            rootLayout.addView(overlayView);

            flashButton = (Button) overlayView
                    .findViewById(R.id.layout_camera_overlay_button1);
            flashButton.setOnClickListener(this);
            galleryButton = (Button) overlayView
                    .findViewById(R.id.layout_camera_overlay_button2);
            galleryButton.setOnClickListener(this);
            historyButton = (Button) overlayView
                    .findViewById(R.id.layout_camera_overlay_button3);
            historyButton.setOnClickListener(this);

            // Without a torch the flash button is hidden, so onClick never gets its id.
            if (!flashAvailable) {
                flashButton.setVisibility(View.GONE);
            } else {
                flashButton.setVisibility(View.VISIBLE);
            }

            final LinearLayout adContainer = new LinearLayout(getActivity()
                    .getApplicationContext());
            adContainer.setGravity(Gravity.BOTTOM | Gravity.CENTER);

            // The ad view is attached before load so it has a place to show once loaded.
            adComponent = AdManager.createProvider().createAd(getActivity());
            adContainer.addView(adComponent.getView());
            rootLayout.addView(adContainer,
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.FILL_PARENT));
            adComponent.load();

            if (!isFirstLaunch) {
                final ThreadPoolChain thread = ThreadPoolManager.getInstance()
                        .allocateChain();
                thread.join();
            }
        } catch (final Exception e) {
            // Nested so that a failure while reporting, such as a detached activity, does not
            // escape onCreateView.
            try {
                CrashExceptionHandler.manualException("Camera is init error."
                        + e.toString());
                Toast.makeText(getActivity(), R.string.toast_camera_init_error,
                        Toast.LENGTH_SHORT).show();
            } catch (final Exception ignore) {

            }
        }
        ((BaseFragmentActivity) getActivity()).setMainFragment(this);
        return rootLayout;
    }

    /**
     * カメラを起動する 用意されたViewにカメラを適用する
     * 
     * @return カメラがすでに開いている状態での再利用の場合はfalse
     */
    public final boolean openCamera() {
        // An already open camera is reused untouched and false is returned.
        if (camera == null) {
            camera = Camera.open();

            Camera.Parameters parameters = camera.getParameters();

            // The preview size is chosen again from the open camera's parameters, with the long
            // side passed before the short side.
            previewSize = CameraUtil.choosePreviewSize(parameters,
                    longSide, shortSide);
            parameters.setPreviewSize(previewSize.x, previewSize.y);
            // The supported sizes are only printed for debugging; they do not affect the choice.
            final List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            for (int i = 0; i < sizes.size(); i++) {
                DebugLog.printDebug("support size[" + i + "]w = "
                        + sizes.get(i).width + " / h = "
                        + sizes.get(i).height);
            }

            previewRect = new Rect(0, 0, previewSize.x, previewSize.y);

            // Parameters are applied before the orientation is set.
            camera.setParameters(parameters);
            // setDisplayOrientation(90) rotates only the shown preview clockwise for a portrait
            // screen; the frames passed to previewCallback keep the sensor orientation.
            camera.setDisplayOrientation(90);

            return true;
        }
        return false;
    }

    public final void startPreview() {
        // Does nothing without a camera or when a preview is already running.
        if ((camera != null) && (!previewStarted)) {
            previewStarted = true;
            // The callback is set before the preview starts, so the first frame already reaches
            // it.
            camera.setPreviewCallback(previewCallback);

            // SurfaceHolderをカメラプレビューに設定
            if (DeviceInfoUtil.getSdkVersion() < 16) {
                try {
                    // An IOException from binding the surface is swallowed here.
                    camera.setPreviewDisplay(surfaceHolder);
                } catch (final IOException e) {

                }
            } else {
                try {
                    camera.setPreviewTexture(surfaceTexture);
                } catch (final IOException e1) {

                }
            }

            camera.startPreview();
            // The focus flags are reset so a focus left pending before a stop cannot block
            // requestAutoFocus.
            previewing = true;
            fastFocus = false;
            autoFocusing = false;
        }
    }

    @Override
    public final void handleActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        DebugLog.printDebug("-------------------------------------");
        DebugLog.printDebug("Camera::onActivityResult");
        DebugLog.printDebug("-------------------------------------");

        // Only a successful result is handled; request code 1 is the one the gallery button passes
        // to startActivityForResult.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 1:
                // The decode is not run here but handed to setPendingRunnable as an ImageUriTask
                // carrying the result intent.
                setPendingRunnable(new ImageUriTask(this, data));
                break;
            }
        }
    }

    public final void handleGalleryImage(Intent data) {
        // The picked image is read from the intent's URI through the content resolver; a null
        // result means no barcode was found in it.
        final DecodeResult decodeResult = ActionUtil.decodeImageBarcode(
                getActivity().getContentResolver(), data.getData());

        if (decodeResult != null) {
            // A result without raw bytes is dropped without any message.
            if (decodeResult.rawBytes != null) {
                try {
                    this.decodeResult = decodeResult;
                    parseResult = DranelioParser.parseBarcode(decodeResult.rawBytes);
                    parseResult.setSymbolType(decodeResult.decodedSymbolType);

                    // A failed parse or a data type of 5 counts as an invalid barcode;
                    // extractDranelioUrl still runs on the result before the toast.
                    if (parseResult.isFailed()
                            || (parseResult.getDataType() == 5)) {
                        BarcodeIconUtils.extractDranelioUrl(parseResult);

                        try {
                            Toast.makeText(getActivity(),
                                    R.string.toast_camera_invalid_barcode,
                                    Toast.LENGTH_SHORT).show();
                        } catch (Throwable e) {

                        }
                    } else {
                        // A parse with no items is reported as no barcode instead of opening an
                        // empty result screen.
                        if (parseResult.getItems().length == 0) {
                            try {
                                Toast.makeText(getActivity(),
                                        R.string.toast_camera_gallery_no_barcode,
                                        Toast.LENGTH_SHORT).show();
                            } catch (Throwable e) {

                            }
                        } else {
                            // The label ends up under the "_intent_labbel_from" argument of the
                            // result fragment.
                            showDecodeResult("From_Gallery");
                        }
                    }

                } catch (final DranelioParserException e) {
                    // Parser errors are only logged; the user sees no toast.
                    DebugLog.logError(e);
                }
            }
        } else {
            try {
                // バーコードが無い場合的にデコードを開始しない
                Toast.makeText(getActivity(),
                        R.string.toast_camera_gallery_no_barcode,
                        Toast.LENGTH_SHORT).show();
            } catch (Throwable e) {

            }
        }
    }

    /**
     * Works on the parseResult field, so the caller must set it first; a rejected code returns
     * after startRetry, so scanning resumes instead of opening a result.
     */
    protected final void showDecodeResult(String from) {
        DebugLog.printDebug("transitionDecodeResult");

        // 解析
        final BaseIconV4 icon = BarcodeIconUtils.buildIcon(parseResult);

        // 自分のIDだったら勝手にスキャンスルーする
        if (parseResult.getDataType() == 1) {
            // Starts as true, so an icon whose operation time cannot be checked is treated as
            // expired.
            boolean expired = true;
            try {
                expired = DateUtil.isExpired(icon.getOpTime());
            } catch (final Exception e) {

            }

            if (expired) {
                DebugLog.printDebug("有効期限切れです。 time " + icon.getOpTime());
                startRetry(R.string.toast_camera_expired);
                return;
            }

            if (User.getInstance().getDranelioId()
                    .equals(icon.getDranelioId())) {
                startRetry(R.string.toast_camera_myid);
                return;
            }
        }

        try {
            // Vibrates for 300 ms when enabled in settings; any failure, such as a missing system
            // service, is logged and the flow continues.
            if (SettingsV4.getInstance().isVibration()) {
                ((Vibrator) getActivity().getSystemService(
                        android.content.Context.VIBRATOR_SERVICE))
                        .vibrate(300L);
            }
        } catch (final Exception e) {
            DebugLog.logError(e);
        }

        try {
            if (SettingsV4.getInstance().isSoundPlay()) {
                final HyperThread hyperThread = HyperThread.getInstance();
                // When sound is enabled in settings, a CameraSoundStopTask is posted to the
                // HyperThread instance; errors are only logged.
                hyperThread.post(new CameraSoundStopTask(this));
            }
        } catch (final Exception e) {
            DebugLog.logError(e);
        }

        // Failures refreshing marks, including a non-MainActivity host, are ignored.
        try {
            ((MainActivity) getActivity()).refreshMarks();
        } catch (final Exception e) {

        }
        // The result fragment receives the icon as a Serializable, a request flag set to true and
        // the source label, and is opened with the tag "test".
        final Fragment fragment = new IconDetailNewDecodeResultFragment();
        final Bundle args = new Bundle();
        args.putSerializable("icon", icon);
        args.putBoolean("needIconRequest", true);
        args.putString("_intent_labbel_from", from);
        fragment.setArguments(args);
        ((BaseFragmentActivity) getActivity()).openFragment(fragment, "test",
                true, args);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener added in onCreateView is removed, so a later back stack change cannot post
        // CameraReadyTask for a gone view.
        getFragmentManager().removeOnBackStackChangedListener(this);
        viewActive = false;
        if (adComponent != null) {
            adComponent.destroy();
            adComponent = null;
        }

        // The camera is released after the ad is torn down, and the view tree is handed to
        // MyApplication last.
        releaseCamera();
        MyApplication.releaseView(rootLayout);

        DebugLog.printDebug("Camera::onDestroyView");
    }

    @Override
    public void onPause() {
        super.onPause();

        // キャンセル処理
        handler2.removeCallbacks(focusRunnable);
        // Keeping the screen on is only wanted while scanning; onResume adds the flag again.
        getActivity().getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (camera != null) {
            try {
                final Camera.Parameters parameters = camera.getParameters();
                // getFlashMode returns null when flash is unsupported, and the resulting exception
                // is only logged.
                if (parameters.getFlashMode().equals("torch")) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameters);
                    flashOn = false;
                }
            } catch (final Exception e) {
                DebugLog.logError(e);
            }

            // If the torch was just switched off, flashOn is now false and the button shows the
            // off drawable.
            if (flashOn) {
                flashButton.setBackgroundResource(R.drawable.btn_flash);
            } else {
                flashButton.setBackgroundResource(R.drawable.btn_flash_black);
            }

            // These flags are cleared so startPreview in onResume can run again on the same camera
            // object, which stays open here.
            previewStarted = false;
            previewing = false;
            flashOn = false;

            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        DebugLog.printDebug("CameraFragment::onPause");

        if (adComponent != null) {
            try {
                adComponent.pause();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        // When isConnected is true the camera is fully released, and onResume then returns before
        // any restart.
        if (MyApplication.getInstance().isConnected()) {
            releaseCamera();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning here also skips the screen-on flag, the title and the ad resume.
        if (MyApplication.getInstance().isConnected()) {
            DebugLog.printDebug("process is end");
            return;
        }

        DebugLog.printDebug("CameraFragment::onResume: "
                + ((camera == null) ? false : true));

        // Only a camera still held from before the pause is restarted; nothing is opened here.
        if (camera != null) {
            try {
                startPreview();
            } catch (final Exception e) {
                Toast.makeText(getActivity(), R.string.toast_camera_init_error,
                        Toast.LENGTH_SHORT).show();
            }
        }

        try {
            getActivity().getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Makes the next preview frame count as the first after a resume, until
            // onFirstPreviewFrame clears it.
            resumed = true;
            ((BaseFragmentActivity) getActivity()).setTitle(MyApplication
                    .getResourceString(R.string.title_camera));
        } catch (final Exception e) {
            try {
                Toast.makeText(getActivity(), R.string.toast_camera_init_error,
                        Toast.LENGTH_SHORT).show();
            } catch (final Exception e1) {

            }
        }

        if (adComponent != null) {
            try {
                adComponent.resume();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        DebugLog.printDebug("Camera::onStop");
    }

    @Override
    public void onClick(View v) {
        // The three overlay buttons share this handler and are told apart by view id.
        switch (v.getId()) {
        case R.id.layout_camera_overlay_button1:
            if (camera != null) {
                try {
                    // Locks the camera and then the fragment, cancelling any running focus and
                    // clearing autoFocusing before the flash mode is changed.
                    synchronized (camera) {
                        synchronized (this) {
                            if (camera != null) {
                                try {
                                    camera.cancelAutoFocus();
                                } catch (Exception e) {
                                    DebugLog.logError(e);
                                }
                            }
                            autoFocusing = false;
                        }
                        final Camera.Parameters parameters = camera
                                .getParameters();
                        // Toggles between torch and off, updating the button drawable and flashOn
                        // together with the parameters.
                        if (flashOn) {
                            flashButton
                                    .setBackgroundResource(R.drawable.btn_flash_black);
                            parameters
                                    .setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            flashOn = false;

                        } else {

                            flashButton
                                    .setBackgroundResource(R.drawable.btn_flash);
                            parameters
                                    .setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            flashOn = true;

                        }
                        // If this throws, the catch below shows a toast and reads the actual mode
                        // back.
                        camera.setParameters(parameters);
                    }
                    // The new state is logged and tracked only after setParameters succeeded.
                    if (flashOn) {
                        LogManager
                                .getInstance()
                                .addLogByViewCounts("Camera_FlashOn", "");
                        MyApplication.getInstance().trackEvent(
                                "カメラ(読み取り)/アイコン", "フラッシュ", "On");
                    } else {
                        LogManager.getInstance().addLogByViewCounts(
                                "Camera_FlashOff", "");
                        MyApplication.getInstance().trackEvent(
                                "カメラ(読み取り)/アイコン", "フラッシュ", "Off");
                    }
                } catch (final Exception e) {
                    try {
                        Toast.makeText(getActivity(),
                                R.string.toast_camera_cant_use_flash,
                                Toast.LENGTH_SHORT).show();
                    } catch (Exception e1) {

                    }
                    try {
                        // flashOn is resynced from the camera, becoming true only when the mode
                        // reads as "torch".
                        flashOn = (camera.getParameters().getFlashMode()
                                .equals("torch")) ? true : false;

                    } catch (final Exception e1) {
                        e1.printStackTrace();
                    }
                }

            }
            break;
        case R.id.layout_camera_overlay_button2:
            LogManager.getInstance().addLogByViewCounts("Camera_Gallery",
                    "");

            final Activity activity = getActivity();

            try {
                // Picks any image through ACTION_PICK; when no activity can handle it, the
                // exception is thrown by hand so both cases share the toast below.
                final Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                final PackageManager packageManager = activity
                        .getPackageManager();
                boolean canResolveIntent = packageManager.queryIntentActivities(intent, 0).size() > 0;
                if (!canResolveIntent) {
                    throw new ActivityNotFoundException();
                }
                // Started from the activity, not the fragment, with request code 1, the code
                // handleActivityResult checks.
                activity.startActivityForResult(intent, 1);
            } catch (final ActivityNotFoundException e) {
                Toast.makeText(activity.getApplicationContext(),
                        R.string.toast_camera_error_gallery_dialog,
                        Toast.LENGTH_SHORT).show();
            }

            // The click is tracked even when no picker could be opened.
            MyApplication.getInstance().trackEvent(
                    "カメラ(読み取り)/アイコン",
                    "ギャラリー", "Click");
            break;
        case R.id.layout_camera_overlay_button3:
            LogManager.getInstance().addLogByViewCounts(
                    "Camera_History", "");
            // History opens on top of the camera with its back flag set.
            Fragment fragment = new HistoryFragment();
            final Bundle args = new Bundle();
            args.putBoolean("back", true);
            fragment.setArguments(args);
            ((BaseFragmentActivity) getActivity()).openFragment(fragment,
                    "test", true, args);

            MyApplication.getInstance().trackEvent(
                    "カメラ(読み取り)/アイコン",
                    "読取履歴", "Click");
            break;
        }
    }

}
