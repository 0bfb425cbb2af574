/*
 * Application singleton that sets up the app on startup: it redirects standard output and error
 * into a private stream, installs a crash handler, records client and device information, loads
 * user, settings and QR history, and measures the display. initPreviewSize, called separately
 * after onCreate, picks a camera preview size for the portrait screen, and initState tracks its
 * progress. Static helpers expose resources, detect locale changes that force a restart, and strip
 * drawables from view trees.
 */
package jp.dranelio.jp_barcodereader;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.PrintStream;
import java.util.HashMap;

import jp.dranelio.jp_barcodereader.connect.ConnectCameraGallery;
import jp.dranelio.jp_barcodereader.model.basic.Config;
import jp.dranelio.jp_barcodereader.model.basic.CrashExceptionHandler;
import jp.dranelio.jp_barcodereader.model.basic.DranelioStackIntent;
import jp.dranelio.jp_barcodereader.model.client.ClientInfo;
import jp.dranelio.jp_barcodereader.model.device.DeviceInfo;
import jp.dranelio.jp_barcodereader.model.qr.QRHistoryManager;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;
import jp.dranelio.jp_barcodereader.model.user.User;
import jp.dranelio.jp_barcodereader.util.CameraUtil;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.util.DeviceInfoUtil;
import jp.dranelio.jp_barcodereader.util.LocaleUtils;
import jp.dranelio.jp_barcodereader.util.UserIdStore;

/**
 * アプリ全体で使う情報を取得する・保持する
 * 
 */
public final class MyApplication extends TrackerApplication {
    /**
     * Set first in onCreate; getInstance returns null before that, so static helpers that use it,
     * such as getResourceString, cannot work earlier.
     */
    public static MyApplication instance;

    private Context appContext;

    public boolean supportsFocus;

    public Point previewSize;

    public ConnectCameraGallery cameraGallery;

    private DisplayInfo displayInfo;

    private DeviceInfo deviceInfo;

    private ApplicationObserver observer;

    public HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    /**
     * 0 until initPreviewSize starts, 1 while it runs and 2 once it finishes, even when measuring
     * failed; isStarted only tests for non-zero.
     */
    private static int initState;

    public boolean connected;

    /**
     * onCreate points System.out and System.err at this stream, so printStackTrace output across
     * the app lands here.
     */
    private final PrintStream logStream = new PrintStream(new NullOutputStream(this));

    public boolean asyncTaskUnavailable;

    public boolean forceFlag = true;

    static {
        initState = 0;
    }

    public interface ApplicationObserver {
    }

    /**
     * Requires onCreate to have built displayInfo. Width and height are swapped so that width is
     * the shorter side, and the preview size is chosen for that portrait shape.
     */
    public final void initPreviewSize() {
        initState = 1;
        this.observer = null;
        Config.initialize();

        try {
            int width = instance.displayInfo.screenWidth;
            int height = instance.displayInfo.screenHeight;

            if ( width > height ) {
                int ix = width;
                width = height;
                height = ix;
            }
            // On API 14 and up without a hardware menu key, the raw display size is read by
            // reflection and reoriented the same way; any failure keeps the metrics size.
            if ( Build.VERSION.SDK_INT > 13 ) {
                if ( !ViewConfiguration.get(this.appContext).hasPermanentMenuKey() ) {
                    try {
                        Display display = ((WindowManager)this.appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                        width = (Integer)Display.class.getMethod("getRawWidth").invoke(display);
                        height = (Integer)Display.class.getMethod("getRawHeight").invoke(display);
                        if ( width > height ) {
                            int ix = width;
                            width = height;
                            height = ix;
                        }
                    } catch (Throwable e) {
                    }
                }
            }
            // The camera is opened only to read its parameters and is released on both the success
            // and failure paths; choosePreviewSize receives the long side first.
            Camera camera = null;
            try {
                camera = Camera.open();
                Camera.Parameters param = camera.getParameters();
                this.previewSize = CameraUtil.choosePreviewSize(param, height, width);
                this.supportsFocus = CameraUtil.hasTorch(param);
                camera.release();
            } catch (Throwable e) {
                e.printStackTrace();
                if ( camera != null ) {
                    camera.release();
                }
            }

            DebugLog.printDebug("previewSize x=" + this.previewSize.x + "  y=" + this.previewSize.y);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached after any failure too, since every step above sits inside catches.
        initState = 2;
    }

    /**
     * Needs previewSize to be set; a zero width or height counts as no preview size.
     */
    public final boolean hasPreviewSize() {
        return !((this.previewSize.x == 0) || (this.previewSize.y == 0));
    }

    public MyApplication() {
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public final DisplayInfo getDisplayInfo() {
        return displayInfo;
    }

    public final ConnectCameraGallery getCameraGallery() {
        return cameraGallery;
    }

    public final boolean isConnected() {
        return connected;
    }

    public static boolean isStarted() {
        return (initState != 0);
    }

    public static void restartApp() {
        MyApplication app = MyApplication.getInstance();
        // Kills the current process outright; onConfigurationChanged finishes the activity stack
        // before calling this.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    @Override
    public final void onConfigurationChanged(Configuration conf) {
        super.onConfigurationChanged(conf);
        // From API 19, the locale tag stored on the device info at startup is compared with the
        // current one; a mismatch finishes the activity stack and kills the process.
        if ( DeviceInfoUtil.getSdkVersion() >= 19 ) {
            DeviceInfo deviceInfo = ClientInfo.getInstance().getDeviceInfo();
            if ( deviceInfo != null ) {
                // LocaleTagが異なっていたらUIを作り直す
                if ( !deviceInfo.locale.equals(LocaleUtils.getLocaleTag()) ) {
                    DranelioStackIntent.finishAll(null);
                    MyApplication.restartApp();
                }
            }
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // Assigned before anything else, so the code below and the helpers it calls can use
        // getInstance.
        instance = this;

        // Loading MyAsyncTaskImpl here runs its static block, which registers the ActivityClass
        // entries before any task runs.
        MyAsyncTaskImpl.isElseClass();

        PrintStream orgOut = System.out;
        PrintStream orgErr = System.err;

        // From here on, standard output and error go to logStream.
        System.setOut(this.logStream);
        System.setErr(this.logStream);

        ClientInfo clientInfo;

        this.appContext = getApplicationContext();

        // 例外の捕捉設定
        Thread.setDefaultUncaughtExceptionHandler(new CrashExceptionHandler(getApplicationContext()));

        // ClientInfoを取得し保持する
        clientInfo = ClientInfo.getInstance();
        clientInfo.setPackageName(getPackageName());
        // If the version lookup throws, 1.0.0 is recorded instead.
        try {
            clientInfo.setVersion(DeviceInfoUtil.getAppVersion());
        } catch (Exception e) {
            clientInfo.setVersion("1.0.0");
        }
        clientInfo.setPlatform("Android");

        // DeviceInfoを取得し保持する
        this.deviceInfo = new DeviceInfo();
        this.deviceInfo.setDeviceId(DeviceInfoUtil.getMacAddressKey());
        this.deviceInfo.setModel(DeviceInfoUtil.getModelName());
        this.deviceInfo.setCarrier(Build.BRAND);
        this.deviceInfo.setFirmwareVersion(DeviceInfoUtil.getOsVersion());
        // This locale tag is the baseline that onConfigurationChanged compares against.
        this.deviceInfo.setLocale(LocaleUtils.getLocaleTag());
        clientInfo.setDeviceInfo(this.deviceInfo);

        // ユーザ情報を取得し保持する
        User.getInstance().load();

        // Settingsを読み出す
        SettingsV4.getInstance().load();

        // QR情報履歴を読み出す
        QRHistoryManager.getInstance().load();

        // Built after the loads above; initPreviewSize depends on it.
        this.displayInfo = new DisplayInfo(this.appContext);

        UserIdStore.cleanup(UserIdStore.getCacheDir(), null);

        // Probes whether AsyncTask can be loaded; if it cannot, asyncTaskUnavailable is set and a
        // short toast is attempted, with any toast failure ignored.
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable e) {
            asyncTaskUnavailable = true;
            try {
                Toast.makeText(appContext, "GooglePlayService has any problems", Toast.LENGTH_SHORT).show();
            } catch (Throwable e1) {
                // do nothing
            }
        }
    }

    /**
     * Resolves a string resource through the singleton, so it needs onCreate to have run.
     */
    public static String getResourceString(int id) {
        return MyApplication.getInstance().getResources().getString(id);
    }

    /**
     * Walks a view tree depth first, dropping image, progress, adapter, compound and background
     * drawables and detaching background callbacks, so the views no longer reference them.
     * Example: for a layout with a Button child, the layout background is cleared first; the
     * Button then goes through the TextView step and its own background step.
     */
    public static final void releaseView(View view) {
        Drawable bg;
        if ( view != null ) {
            if ( view instanceof ImageButton ) {
                ((ImageButton)view).setImageDrawable(null);
            } else if ( view instanceof ImageView ) {
                ImageView imageView = (ImageView)view;
                imageView.setImageDrawable(null);
                imageView.setImageBitmap(null);
                imageView.setBackgroundResource(0);
            } else if ( view instanceof SeekBar ) {
                SeekBar seekBar = (SeekBar)view;
                seekBar.setProgressDrawable(null);
                seekBar.setThumb(null);
            } else if ( view instanceof ListView ) {
                ((ListView)view).setAdapter(null);
            }
            // This is a separate check, so TextView subclasses such as Button also lose their
            // compound drawables whichever branch above ran.
            if ( view instanceof TextView ) {
                ((TextView)view).getCompoundDrawables();
                ((TextView)view).setCompoundDrawables(null, null, null, null);
            }
            bg = view.getBackground();
            if ( bg != null ) {
                bg.setState(null); // StateListDrawableの解放
                bg.setCallback(null);
                if ( bg instanceof StateListDrawable ) {
                    bg.clearColorFilter();
                }
                if ( bg instanceof ShapeDrawable ) {
                    ((ShapeDrawable)bg).setShape(null);
                }
            }
            view.setBackgroundDrawable(null);
            // Children are handled after the parent itself, by recursion.
            if ( view instanceof ViewGroup ) {
                ViewGroup viewGroup = (ViewGroup)view;
                int maxi = viewGroup.getChildCount();
                for (int index = 0; index < maxi; ++index) {
                    releaseView(viewGroup.getChildAt(index));
                }
            }
        }
    }

}
