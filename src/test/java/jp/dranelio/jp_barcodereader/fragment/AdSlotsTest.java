/*
 * Tests that start the whole app through AppStart and check which ad views appear in the camera,
 * QR-maker and history tabs, the web tab and the scan result screen. open switches tabs and
 * returns the view of the fragment in contentContainer. web digs the WebViewUI out of the web
 * tab's fragment, and AdJobsTest.link feeds that UI iconitpf command links. scan drives
 * CameraFragment.showDecodeResult and waits for the result fragment in fragment_container. count
 * walks a view tree. Setting MyApplication's asyncTaskUnavailable after start is how the ads-off
 * case is reached.
 */
package jp.dranelio.jp_barcodereader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;
import com.norbelor.appcm.view.MovieThymeView;

import java.nio.charset.StandardCharsets;

import net.nend.android.NendAdIconView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowInstrumentation;

import jp.dranelio.jp_barcodereader.AppStart;
import jp.dranelio.jp_barcodereader.AppTestRunner;
import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.AdJobsTest;
import jp.dranelio.jp_barcodereader.activity.MainActivity;
import jp.dranelio.jp_barcodereader.parser.DranelioParser;
import jp.dranelio.jp_barcodereader.web.WebViewUI;

/** The app's ad slots (AdManager/AdProvider) and the scan result's ad, from the app's start. */
@RunWith(AppTestRunner.class)
public class AdSlotsTest {

    @Test
    public void cameraQrMakerAndHistoryScreensShowTheirBanners() throws Exception {
        MainActivity main = new AppStart().main();
        // 0 stands for the camera tab, where the app already is, so open makes no click for it.
        for (int tab : new int[] { 0, R.id.tab_qrcreate, R.id.tab_history }) {
            View screen = open(main, tab);
            assertNotNull(AdJobsTest.find(screen, AdView.class));
            // A pause and resume cycle of the activity must leave the banner in the same screen
            // view.
            ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
            ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
            assertNotNull(AdJobsTest.find(screen, AdView.class));
        }
    }

    @Test
    public void withAdsOffTheScreensGetEmptyBoxes() throws Exception {
        MainActivity main = new AppStart().main();
        // Set after the app has started, so the flag only affects screens opened from here on.
        MyApplication.getInstance().asyncTaskUnavailable = true;
        for (int tab : new int[] { R.id.tab_qrcreate, R.id.tab_history }) {
            assertNull(AdJobsTest.find(open(main, tab), AdView.class));
        }
        open(main, R.id.tab_icon);
        WebViewUI ui = web(main);
        AdJobsTest.link(ui, "iconitpf://cmd/showad?unitid=ca-app-pub-1/2");
        // With ads off, the showad link still puts exactly one child into the layout container,
        // but no AdView is inside it.
        assertEquals(1, ui.getLayoutContainer().getChildCount());
        assertNull(AdJobsTest.find(ui.getLayoutContainer(), AdView.class));
    }

    @Test
    public void webPageShowsAndHidesItsAds() throws Exception {
        MainActivity main = new AppStart().main();
        open(main, R.id.tab_icon);
        WebViewUI ui = web(main);
        AdJobsTest.link(ui, "iconitpf://cmd/showad?unitid=ca-app-pub-1/2");
        assertNotNull(AdJobsTest.find(ui.getLayoutContainer(), AdView.class));
        // The icon request asks for num=4, so four NendAdIconView instances are expected anywhere
        // under the main container.
        AdJobsTest.link(ui, "iconitpf://cmd/showad?type=icon&margin=4&bottom=0&width=320&num=4&spotid=1&apikey=k");
        assertEquals(4, count(ui.getMainContainer(), NendAdIconView.class));
        // hidead must empty the main container of icons and also take the banner out of the layout
        // container.
        AdJobsTest.link(ui, "iconitpf://cmd/hidead");
        assertEquals(0, ui.getMainContainer().getChildCount());
        assertNull(AdJobsTest.find(ui.getLayoutContainer(), AdView.class));
    }

    @Test
    public void scanResultShowsThePopupMovieAd() throws Exception {
        AppStart app = new AppStart();
        // The movie data is written to the data directory before main() starts the app.
        AdJobsTest.putMovie(app.dataDir);
        IconDetailNewDecodeResultFragment result = scan(app.main(), "hello world");
        AdJobsTest.waitFor(result.getView(), MovieThymeView.class);
        // While the movie ad shows, the fragment's adView field stays unset.
        assertNull(result.adView);
    }

    @Test
    public void scanResultShowsItsAdMobBannerInsteadOfAWebViewAd() throws Exception {
        AppStart app = new AppStart();
        final IconDetailNewDecodeResultFragment result = scan(app.main(), "hello world");
        // waitFor returns false on timeout, so asserting it turns a banner that never arrives into
        // a failure.
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return result.adView != null;
            }
        }));
        // Lets the banner's pending work finish before the tree is counted.
        AppStart.idle();
        // Exactly one AdView and no WebView anywhere in the result screen.
        assertEquals(1, count(result.getView(), AdView.class));
        assertNull(AdJobsTest.find(result.getView(), WebView.class));
    }

    /** The screen of a tab (0: the camera, where the app starts). */
    static View open(MainActivity main, int tab) {
        // Any tab other than 0 is clicked, and the looper is idled so the fragment transaction
        // commits before the lookup.
        if (tab != 0) {
            main.findViewById(tab).performClick();
            AppStart.idle();
        }
        // Returns the view of whatever fragment the click put into contentContainer.
        return main.getFragmentManager().findFragmentById(R.id.contentContainer).getView();
    }

    static WebViewUI web(MainActivity main) {
        // The cast holds only while the web tab is showing, so open(main, R.id.tab_icon) must run
        // first.
        return ((WebViewFragment) main.getFragmentManager().findFragmentById(R.id.contentContainer)).onRefresh()
                .getTopView();
    }

    /** What the camera's parse task does with a decoded QR code: parse it and show the result. */
    static IconDetailNewDecodeResultFragment scan(final MainActivity main, String code) throws Exception {
        CameraFragment camera = (CameraFragment) main.getFragmentManager().findFragmentById(R.id.contentContainer);
        // The code text is turned into UTF-8 bytes and parsed as a barcode, then given symbol type
        // 1 before the result is shown.
        camera.parseResult = DranelioParser.parseBarcode(code.getBytes(StandardCharsets.UTF_8));
        camera.parseResult.setSymbolType(1);
        camera.showDecodeResult("From_Camera");
        // Waits until the result fragment is in fragment_container and has built its view, so
        // callers can inspect getView() right away.
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                Fragment f = main.getFragmentManager().findFragmentById(R.id.fragment_container);
                return f instanceof IconDetailNewDecodeResultFragment && f.getView() != null;
            }
        }));
        return (IconDetailNewDecodeResultFragment) main.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static int count(View view, Class<?> type) {
        // Counts the view itself, then adds the count of every descendant. For example, a
        // ViewGroup holding one AdView and a nested group with another AdView gives 0 + 1 + 1 = 2.
        int n = type.isInstance(view) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += count(((ViewGroup) view).getChildAt(i), type);
            }
        }
        return n;
    }
}
