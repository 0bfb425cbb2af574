/*
 * Runs the ad SDK's popup, banner, fullscreen, text and exit-confirmation ads against the stub's
 * ad server at ADS, starting from the app's launch through AppStart. The stub is set up with files
 * in the app's data directory: ads/movie.mp4 and ads/image.png give a movie ad, and
 * ads/out-of-stock makes the server report no stock. The view.php reports the stub records are
 * read back from ad-views.json by waitForView. Helpers play the device's part: play creates the
 * movie surface and runs the clock past the movie's end, tap sends a touch pair, and link hands a
 * URL to the app's web view client. The waiting helpers poll through AppStart.waitFor and use
 * find, a depth-first search of the view tree.
 */
package jp.dranelio.jp_barcodereader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.arnx.jsonic.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import com.norbelor.appcm.ActionListener;
import com.norbelor.appcm.AppCmBanner;
import com.norbelor.appcm.AppCmClient;
import com.norbelor.appcm.MoviePlayerActivity;
import com.norbelor.appcm.TextPopup;
import com.norbelor.appcm.util.DeviceUtil;
import com.norbelor.appcm.view.MovieThymeView;

import jp.dranelio.jp_barcodereader.AppStart;
import jp.dranelio.jp_barcodereader.AppTestRunner;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.fragment.WebViewFragment;
import jp.dranelio.jp_barcodereader.parser.DranelioParser;
import jp.dranelio.jp_barcodereader.web.WebViewUI;
import stubserver.StubServer;

/** The ad SDK against the stub's ad server, from the app's start. */
@RunWith(AppTestRunner.class)
public class AdJobsTest {

    /** The stub's ad server. */
    public static final String ADS = "https://api.ads.example/dranelio/";

    @Test
    public void shortcutOpensConfirmWhosePopupMoviePlaysAndReportsTheClick() throws Exception {
        AppStart app = new AppStart();
        // The movie files must be in place before the confirmation screen asks for its popup ad.
        putMovie(app.dataDir);
        Activity confirm = shortcut(app);
        // The popup's movie view is built inside the confirmation screen's settings layout.
        MovieThymeView movie = waitFor(confirm.findViewById(R.id.linearLayoutAppSettings), MovieThymeView.class);
        play(movie);
        // The image appears only after the movie has ended. Tapping it opens the ad's click URL,
        // here with ad_id 201.
        waitForImage(movie).performClick();
        assertEquals(ADS + "click.php?ad_id=201", started().getDataString());
        Map<String, Object> view = waitForView(app.dataDir, "click");
        assertEquals("dranelio_android_02", view.get("app_secret"));
        assertEquals("popup", view.get("kind"));
        assertEquals("finish", view.get("timing"));
        // The click report says the tap came at the movie's end ("finish") and that the movie was
        // played.
        assertEquals("true", view.get("played"));
    }

    @Test
    public void confirmShowsItsBannerWhenTheAdServerIsOutOfStock() throws Exception {
        AppStart app = new AppStart();
        // With the out-of-stock marker in place, no popup is served, and the screen's own banner
        // has to take its place.
        outOfStock(app.dataDir);
        bannerShown(shortcut(app));
    }

    @Test
    public void exitConfirmationShowsItsBannerWhenTheAdServerFails() throws Exception {
        MainActivity main = new AppStart().main();
        // With the stub stopped, the ad request fails, and the exit confirmation must fall back to
        // its banner.
        StubServer.stop();
        bannerShown(back(main));
    }

    @Test
    public void popupAdShowsTheWebViewAdUntilItsCloseButton() throws Exception {
        MainActivity main = new AppStart().main();
        AppCmClient client = new AppCmClient(main, null, "dranelio_android_02");
        final boolean[] cancelled = new boolean[1];
        client.setOnPopupCancelListener(new ActionListener() {
            public void onAction() {
                cancelled[0] = true;
            }
        });
        client.showPopupAd();
        // The popup's ad page is a WebView with type=popup&timing=other in its URL.
        WebView ad = waitForWebView(main.getWindow().getDecorView(), "webview.php?type=popup&timing=other");
        assertTrue(client.isStarted());
        ((View) ad.getParent().getParent()).findViewById(com.norbelor.appcm.R.id.close).performClick();
        // The close button sits two parents above the WebView. Clicking it calls the cancel
        // listener and stops the client.
        assertTrue(cancelled[0]);
        assertFalse(client.isStarted());
    }

    /** An ad server that takes the connection and never answers: popup and banner load the SDK's page with the secret and the device id. */
    @Test
    public void popupAndBannerFallBackToTheWebViewPageOnATimeout() throws Exception {
        MainActivity main = new AppStart().main();
        StubServer.stop();
        // In place of the stub, a socket on the same host and port accepts connections and never
        // replies, so the SDK's request times out.
        ServerSocket silent = new ServerSocket(StubServer.DEFAULT_HTTPS_PORT, 50, InetAddress.getByName("api.ads.example"));
        try {
            String query = "webview.php?app_secret=dranelio_android_02&secret=" + new DeviceUtil(main).getDeviceId();
            AppCmClient client = new AppCmClient(main, null, "dranelio_android_02");
            client.showPopupAd();
            WebView popup = waitFor(main.getWindow().getDecorView(), WebView.class);
            // On a timeout, the popup loads the SDK's fallback page, with the app secret and the
            // device id in its query.
            assertEquals("https://popup.example/" + query, shadowOf(popup).getLastLoadedUrl());
            AppCmBanner banner = new AppCmBanner(main);
            // The banner only starts loading once it is attached to the screen's content view.
            new AppCmClient(main, null, "dranelio_android_02", banner);
            ((ViewGroup) main.findViewById(android.R.id.content)).addView(banner);
            assertEquals("https://down.example/appcm/" + query, shadowOf(waitFor(banner, WebView.class)).getLastLoadedUrl());
        } finally {
            // The socket is closed even if an assert fails, so the port is free for later tests.
            silent.close();
        }
    }

    @Test
    public void fullscreenAdPlaysInTheMoviePlayerAndReportsTheClick() throws Exception {
        AppStart app = new AppStart();
        putMovie(app.dataDir);
        // A fullscreen ad plays in its own activity, MoviePlayerActivity.
        new AppCmClient(app.main(), null, "dranelio_android_02").showFullscreenAd();
        Activity player = AppStart.next();
        assertTrue(player instanceof MoviePlayerActivity);
        play(player.getWindow().getDecorView());
        ImageView image = waitForImage(player.getWindow().getDecorView());
        image.performClick();
        // The click report carries ad_id 301 and kind "fullscreen", and the player finishes after
        // the click.
        assertEquals(ADS + "click.php?ad_id=301", started().getDataString());
        Map<String, Object> view = waitForView(app.dataDir, "click");
        assertEquals("301", view.get("ad_id"));
        assertEquals("fullscreen", view.get("kind"));
        assertTrue(player.isFinishing());
    }

    @Test
    public void bannerShowsTheWebViewAdOnStartAndTheMovieOnResume() throws Exception {
        AppStart app = new AppStart();
        MainActivity main = app.main();
        AppCmBanner banner = new AppCmBanner(main);
        AppCmClient client = new AppCmClient(main, null, "dranelio_android_02", banner);
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(banner);
        // On start, the banner shows the web view ad (type=banner&timing=start). The movie files
        // are not there yet at this point.
        waitForWebView(banner, "webview.php?type=banner&timing=start");

        putMovie(app.dataDir);
        // Stopping and then restarting the client makes the banner ask again. With the movie now
        // in place, the banner holds a SurfaceView.
        client.onStop();
        client.onRestart();
        // The movie view takes its clicks from touch events, so it gets a touch pair instead of
        // performClick.
        tap(waitFor(banner, SurfaceView.class));
        Activity player = AppStart.next();
        assertTrue(player instanceof MoviePlayerActivity);
        player.onBackPressed();
        // Back finishes the player, and closing it runs its lifecycle to the end, which sends the
        // "close" report for banner ad 101.
        close(player);
        Map<String, Object> view = waitForView(app.dataDir, "close");
        assertEquals("banner", view.get("kind"));
        assertEquals("101", view.get("ad_id"));
    }

    @Test
    public void textPopupShowsTheTextAdAndReportsTheClick() throws Exception {
        AppStart app = new AppStart();
        new TextPopup(app.main(), "dranelio_android_02").showPopup();
        // The dialog's title names the app secret, which shows that the stub's text ad for this
        // app is the one on screen.
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && "Ad for dranelio_android_02"
                        .equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle()));
            }
        }));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        // The positive button opens the text ad's click URL, ad_id 401.
        assertEquals(ADS + "click.php?ad_id=401", started().getDataString());
        assertEquals("text", waitForView(app.dataDir, "click").get("kind"));
    }

    @Test
    public void backOnTopScreenAsksWithItsAdAndOkEndsTheApp() throws Exception {
        AppStart app = new AppStart();
        putMovie(app.dataDir);
        MainActivity main = app.main();
        // Back on the top screen does not end the app at once. It starts the exit confirmation,
        // which shows a movie ad.
        Activity exit = back(main);
        waitFor(exit.findViewById(R.id.linearLayoutAppSettings), MovieThymeView.class);
        exit.findViewById(com.norbelor.appcm.R.id.exit).performClick();
        // After the exit button, the confirmation's result is handed back to MainActivity, and
        // that makes it finish. The close report is sent under the secret dranelio_android_03.
        returnTo(main, exit);
        assertTrue(main.isFinishing());
        assertEquals("dranelio_android_03", waitForView(app.dataDir, "close").get("app_secret"));
    }

    @Test
    public void cancelOnTheExitConfirmationKeepsTheApp() throws Exception {
        AppStart app = new AppStart();
        putMovie(app.dataDir);
        MainActivity main = app.main();
        Activity exit = back(main);
        waitFor(exit.findViewById(R.id.linearLayoutAppSettings), MovieThymeView.class);
        // The close button returns to MainActivity too, but it leaves the app running.
        exit.findViewById(com.norbelor.appcm.R.id.close).performClick();
        returnTo(main, exit);
        assertFalse(main.isFinishing());
    }

    /** The popup was not shown (out of stock or no answer): the screen's AdMob stand-in banner is. */
    static void bannerShown(final Activity screen) {
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return screen.findViewById(R.id.adView).getVisibility() == View.VISIBLE;
            }
        }));
        // No movie view may be in the settings layout, which shows that the popup really was
        // skipped.
        assertNull(find(screen.findViewById(R.id.linearLayoutAppSettings), MovieThymeView.class));
    }

    /** The web page's createshortcut on the icon sheet, confirmed: the confirmation screen the app opens. */
    static Activity shortcut(AppStart app) throws Exception {
        String id = "ID0042";
        new File(app.dataDir, "icons").mkdirs();
        // The icon file for this id has to exist in the stub's data directory, so that the
        // shortcut can be made.
        Files.write(new File(app.dataDir, "icons/" + id + ".png").toPath(), png());
        MainActivity main = app.main();
        main.findViewById(R.id.tab_icon).performClick();
        AppStart.idle();
        // onRefresh().getTopView() gives the web UI of the icon tab's page, whose web view client
        // receives the link.
        WebViewUI ui = ((WebViewFragment) main.getFragmentManager().findFragmentById(R.id.contentContainer))
                .onRefresh().getTopView();
        // The id is encoded as DranelioParser does it, and then URI-encoded, because it travels as
        // a query parameter.
        link(ui, "iconitpf://cmd/createshortcut?icontype=Icon&caption=Shop&id="
                + Uri.encode(DranelioParser.encodeDranelioId(id)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog starts ConfirmActivity, and the assert below checks that this is
        // what came next.
        Activity confirm = AppStart.next();
        assertTrue(confirm instanceof ConfirmActivity);
        return confirm;
    }

    /** Back on the top screen: the exit confirmation the app starts over MainActivity. */
    static Activity back(MainActivity main) {
        main.onBackPressed();
        // next gives the activity the back press started.
        Activity exit = AppStart.next();
        assertTrue(exit instanceof ExitConfirmActivity);
        return exit;
    }

    /** The finished screen goes away and its result comes back to the app's screen, which resumes. */
    static void returnTo(Activity main, Activity finished) {
        // The finished screen is first taken through its lifecycle, and only then is its result
        // delivered.
        close(finished);
        AppStart.returnResult(main, finished);
    }

    /** A finishing screen goes away: paused, stopped, destroyed. */
    static void close(Activity finished) {
        // Only a screen that has already finished is taken down. Otherwise a live screen would be
        // destroyed under the app.
        assertTrue(finished.isFinishing());
        Instrumentation inst = ShadowInstrumentation.getInstrumentation();
        // Pause, stop, destroy: the same order the platform uses when a screen goes away.
        inst.callActivityOnPause(finished);
        inst.callActivityOnStop(finished);
        inst.callActivityOnDestroy(finished);
    }

    /** ads/ of the stub: a movie (played by Robolectric's MediaPlayer) and the image shown after it. */
    public static void putMovie(File dataDir) throws Exception {
        File ads = new File(dataDir, "ads");
        ads.mkdirs();
        // 64 zero bytes are enough, because playback comes from ShadowMediaPlayer and not from the
        // file's content.
        Files.write(new File(ads, "movie.mp4").toPath(), new byte[64]);
        Files.write(new File(ads, "image.png").toPath(), png());
        // MediaInfo(1000, 10) gives the movie a 1000 ms duration and a 10 ms preparation delay.
        // play runs the clock for 1500 ms, past that end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ADS + "media/movie.mp4"),
                new ShadowMediaPlayer.MediaInfo(1000, 10));
    }

    public static void outOfStock(File dataDir) throws Exception {
        new File(dataDir, "ads").mkdirs();
        // An empty marker file. Only its presence counts.
        Files.write(new File(dataDir, "ads/out-of-stock").toPath(), new byte[0]);
    }

    /** The page's part: it hands a link to the app's web view client (taps come 0.5 s apart at least). */
    public static void link(WebViewUI ui, String url) throws InterruptedException {
        // 600 ms keeps this link more than the 0.5 s gap away from any earlier one.
        Thread.sleep(600);
        // Calls the client's shouldOverrideUrlLoading directly, just as the page would when it
        // follows a link.
        shadowOf(ui.getWebView()).getWebViewClient().shouldOverrideUrlLoading(ui.getWebView(), url);
        AppStart.idle();
    }

    static Intent started() {
        // Each call takes the next recorded start, so an earlier unread start would be returned
        // first.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static byte[] png() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 32×18 bitmap gives a small PNG that decodes as a real image.
        Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /**
     * The device's part: the movie's surface is created, and the clock runs past the movie's end.
     * The clock moves between tasks, since the ad view polls the position until it moves.
     */
    public static void play(View screen) {
        // Fails with an exception if the screen holds no SurfaceView.
        SurfaceView surface = find(screen, SurfaceView.class);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            // Telling each callback that the surface exists lets the player start, as it would on
            // a device.
            callback.surfaceCreated(holder);
        }
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // 1500 ms of clock time is enough to pass the movie's 1000 ms end.
        long end = SystemClock.uptimeMillis() + 1500;
        while (SystemClock.uptimeMillis() < end) {
            // Each outer step moves the clock 5 ms. Every task that is due then runs one at a
            // time, with 1 ms between tasks. For example, a task due at start+10 runs on the
            // second step, and each position poll sees time move.
            ShadowSystemClock.advanceBy(Duration.ofMillis(5));
            while (!looper.isIdle() && looper.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis()) {
                looper.runOneTask();
                ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            }
        }
    }

    /** A finger's tap (the movie views take their clicks from touches). */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and then up 50 ms later, both at (5, 5) in the view's coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        AppStart.idle();
    }

    /** The image an ad shows after its movie, once the stub has served it. */
    static ImageView waitForImage(final View screen) {
        final ImageView[] image = new ImageView[1];
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                image[0] = find(screen, ImageView.class);
                // A drawable on the view means the stub's image has been loaded into it.
                return image[0] != null && image[0].getDrawable() != null;
            }
        }));
        return image[0];
    }

    static WebView waitForWebView(final View screen, final String url) {
        final WebView[] web = new WebView[1];
        assertTrue(url, AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                web[0] = find(screen, WebView.class);
                // String.valueOf turns a WebView that has loaded nothing into "null", which never
                // matches the prefix.
                return web[0] != null && String.valueOf(shadowOf(web[0]).getLastLoadedUrl()).startsWith(ADS + url);
            }
        }));
        return web[0];
    }

    public static <T extends View> T waitFor(final View screen, final Class<T> type) {
        // A list carries the view out of the anonymous Until. The first one found is the one
        // returned.
        final List<T> found = new ArrayList<T>();
        assertTrue(type.getName(), AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                T view = find(screen, type);
                if (view != null) {
                    found.add(view);
                }
                return view != null;
            }
        }));
        return found.get(0);
    }

    /** The last view.php report of this action the stub recorded. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> waitForView(final File dataDir, final String action) {
        // A raw array, so the anonymous Until can store a typed map in it.
        final Map<String, Object>[] found = new Map[1];
        AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                File f = new File(dataDir, "ad-views.json");
                try {
                    // Each poll reads the whole file again. Later matches overwrite earlier ones,
                    // so the last report of the action wins.
                    for (Object v : f.exists() ? (List<Object>) JSON.decode(new FileInputStream(f)) : new ArrayList<Object>()) {
                        if (action.equals(((Map<String, Object>) v).get("action"))) {
                            found[0] = (Map<String, Object>) v;
                        }
                    }
                } catch (Exception e) {
                    // being written
                }
                return found[0] != null;
            }
        });
        assertNotNull("view.php " + action, found[0]);
        return found[0];
    }

    /** The first view of the type in the tree (depth first), skipping ImageButtons for ImageView. */
    public static <T extends View> T find(View view, Class<T> type) {
        // ImageButton is itself an ImageView, so it is excluded when searching for ImageView. That
        // keeps a close button from being taken for the ad's image.
        if (type.isInstance(view) && !(type == ImageView.class && view instanceof ImageButton)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
