package jp.dranelio.jp_barcodereader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.dranelio.jp_barcodereader.activity.BootActivity;
import jp.dranelio.jp_barcodereader.activity.MainActivity;
import jp.dranelio.jp_barcodereader.util.LocalStorageV4;
import playbilling.PlayBillingService;
import stubserver.StubServer;
import stubshadows.MediaFileProvider;

/**
 * Starts the app the way the device's launcher does, against the stub server (shared by the tests and the start).
 * Its API is used by other tests: keep it stable (add, don't change).
 * <pre>
 *   AppStart app = new AppStart();         // a fresh install: temp data folder with tos.txt, stub server on it
 *   app.dataDir                            // the stub's data folder (put board.json, server.properties... before launching)
 *   MainActivity main = app.main();        // launcher intent → BootActivity → (first boot: terms, agree, push) → MainActivity
 *   Activity a = app.launch(extras);       // launcher intent with extras (or null) → the activity the boot stops on
 *   Activity b = AppStart.next();          // creates the activity the app started last (null if none within the timeout)
 *   AppStart.waitFor(until)                // runs the main looper until until.done() (background tasks are real threads)
 *   AppStart.idle()                        // runs the main looper for a moment
 *   AppStart.returnResult(caller, done)    // hands a finished activity's result to its caller (paused and resumed)
 *   AppStart.answer(caller, code, data)    // a device app (camera, picker) answers the caller's last request for a result
 * </pre>
 */
public final class AppStart {

    /** Text of tos.txt. */
    public static final String TOS = "Terms of the stub server";

    private static final long TIMEOUT_MILLIS = 60000L;

    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new WeakHashMap<Activity, ActivityController<?>>();

    /** A condition {@link #waitFor} waits for. */
    public interface Until {
        boolean done();
    }

    /** The stub server's data folder. */
    public final File dataDir;

    public AppStart() throws IOException {
        this(Files.createTempDirectory("stub").toFile());
    }

    /** A fresh install on the given data folder (tos.txt is written unless it is there). */
    public AppStart(File dataDir) throws IOException {
        this.dataDir = dataDir;
        File tos = new File(dataDir, "tos.txt");
        if (!tos.exists()) {
            Files.write(tos.toPath(), TOS.getBytes(StandardCharsets.UTF_8));
        }
        StubServer.start(dataDir);
        // the device's part: Play's in-app billing service (unpaid)
        PlayBillingService.install(RuntimeEnvironment.getApplication(), new PlayBillingService());
        // the device's part: its media store (saved pictures are inserted with their path in _data)
        Robolectric.setupContentProvider(MediaFileProvider.class, MediaStore.AUTHORITY);
        // the app keeps its files where the first application of this JVM had them
        LocalStorageV4.clearDataDir();
        restartProcess();
    }

    /**
     * Drops the app's in-memory state as a new process would and runs the application's onCreate again
     * (its files stay). Robolectric keeps static fields from test to test.
     */
    public static void restartProcess() {
        String[] singletons = { "model.user.User", "model.settings.SettingsV4", "model.settings.Settings",
                "model.history.HistoryManager", "model.qr.QRHistoryManager", "model.notice.NoticeManager",
                "model.server.ServerInfo", "model.log.LogManager", "billing.BillingManager",
                "notify.NotificationScheduler" };
        for (String name : singletons) {
            try {
                Field f = Class.forName("jp.dranelio.jp_barcodereader." + name).getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }
        try {
            // 0 in a new process: its first activity measures the camera's preview size
            Field f = MyApplication.class.getDeclaredField("initState");
            f.setAccessible(true);
            f.setInt(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** The launcher's intent for the manifest's MAIN/LAUNCHER activity. */
    public static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
        return intent.setClassName(info.activityInfo.packageName, info.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Launches the app (with the extras, or none) and returns the activity its boot stops on. */
    public Activity launch(Bundle extras) {
        Intent intent = launcherIntent();
        if (extras != null) {
            intent.putExtras(extras);
        }
        return follow(create(intent));
    }

    /** Launches the app; on a first boot agrees to the terms; returns MainActivity. */
    public MainActivity main() {
        Activity activity = launch(null);
        if (!(activity instanceof MainActivity)) {
            final View agree = activity.findViewById(R.id.to_main_button);
            waitFor(new Until() {
                public boolean done() {
                    return agree.isShown() && agree.isEnabled();
                }
            });
            agree.performClick();
            activity = follow(next());
        }
        return (MainActivity) activity;
    }

    /** Lets each BootActivity run until it hands on; returns the activity it handed on to. */
    private static Activity follow(Activity activity) {
        while (activity instanceof BootActivity) {
            final Activity boot = activity;
            waitFor(new Until() {
                public boolean done() {
                    return boot.isFinishing();
                }
            });
            activity = next();
        }
        return activity;
    }

    /** Creates (through resume) the activity the app started last, waiting for one; null if none comes. */
    public static Activity next() {
        final Intent[] started = new Intent[1];
        waitFor(new Until() {
            public boolean done() {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0] == null ? null : create(started[0]);
    }

    /** Hands the result of a finished activity to the activity that started it for that result. */
    public static void returnResult(Activity caller, Activity finished) {
        ActivityController<?> controller = CONTROLLERS.get(caller);
        controller.pause();
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        controller.resume();
        idle();
    }

    /**
     * Plays a device app (camera, picker): answers the request the caller started last for a result
     * with the code and data; returns the request's intent.
     */
    public static Intent answer(Activity caller, int resultCode, Intent data) {
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<?> controller = CONTROLLERS.get(caller);
        controller.pause();
        shadowOf(caller).receiveResult(started, resultCode, data);
        controller.resume();
        idle();
        return started;
    }

    private static Activity create(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            CONTROLLERS.put(controller.get(), controller);
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds or the timeout passes; returns whether it holds. */
    public static boolean waitFor(Until until) {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (until.done()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Runs the main looper for a moment (lets short background work come back). */
    public static void idle() {
        final long end = System.currentTimeMillis() + 200;
        waitFor(new Until() {
            public boolean done() {
                return System.currentTimeMillis() > end;
            }
        });
    }
}
