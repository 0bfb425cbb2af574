/*
 * Robolectric tests of how the app starts and first behaves, each driven through its own AppStart:
 * launch with or without a Bundle of extras, polling with waitFor, draining work with idle, and
 * restartProcess to check what survives a new process. The first test walks a fresh install from
 * the terms screen, whose text comes from the stub server, to MainActivity on the camera, then
 * checks that the push token was recorded as "On" in the server's push.json. Later tests reach
 * MainActivity through app.main() and check tab switching, the saved launcher setting, badges
 * driven by server.properties revisions, and extras that carry a dranelioId.
 */
package jp.dranelio.jp_barcodereader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Map;

import net.arnx.jsonic.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import jp.dranelio.jp_barcodereader.AppStart;
import jp.dranelio.jp_barcodereader.AppTestRunner;
import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.connect.ConnectConfig;
import jp.dranelio.jp_barcodereader.connect.ConnectType;
import jp.dranelio.jp_barcodereader.fragment.BoardFragment;
import jp.dranelio.jp_barcodereader.fragment.CameraFragment;
import jp.dranelio.jp_barcodereader.fragment.HistoryFragment;
import jp.dranelio.jp_barcodereader.fragment.MoreFragment;
import jp.dranelio.jp_barcodereader.fragment.QRMakerFragment;
import jp.dranelio.jp_barcodereader.fragment.WebViewFragment;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;

/** The start of the app, from the launcher's intent. */
@RunWith(AppTestRunner.class)
public class BootJobsTest {

    @Test
    public void firstBootShowsTheServersTermsAgreeRegistersPushAndOpensMainLaterBootsGoStraightThere() throws Exception {
        AppStart app = new AppStart();
        // With no extras on a fresh data directory, the first activity is the terms screen, not
        // MainActivity.
        Activity tos = app.launch(null);
        final TextView text = (TextView) tos.findViewById(R.id.tos_text);
        // The terms text arrives asynchronously, so the test polls until the view holds any
        // characters before comparing it with AppStart.TOS.
        AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return text.length() > 0;
            }
        });
        assertEquals(AppStart.TOS, text.getText().toString());

        // With the launcher setting untouched, the camera is the main fragment that MainActivity
        // opens on.
        MainActivity main = app.main();
        assertTrue(main.mainFragment instanceof CameraFragment);
        // The token saved in settings is the key into push.json, the stub server's record of
        // registrations, and its entry must read status "On".
        String token = SettingsV4.getInstance().getNotification().getToken();
        Map<?, ?> push = JSON.decode(new FileInputStream(new File(app.dataDir, "push.json")));
        assertEquals("On", ((Map<?, ?>) push.get(token)).get("status"));

        // After the process restart, a plain launch must land on MainActivity itself, so the
        // agreement was persisted, not just held in memory.
        AppStart.restartProcess();
        assertTrue(app.launch(null) instanceof MainActivity);
    }

    @Test
    public void refusingTheTermsExitsWithItsToast() throws Exception {
        Activity tos = new AppStart().launch(null);
        // Backing out of the terms screen counts as refusing them; idle lets the finish and the
        // toast run before both are checked.
        tos.onBackPressed();
        AppStart.idle();
        assertTrue(tos.isFinishing());
        assertEquals(MyApplication.getResourceString(R.string.terms_not_agreed_exit_app_message),
                ShadowToast.getTextOfLatestToast());
    }
    @Test
    public void eachTabButtonSwitchesToItsScreen() throws Exception {
        MainActivity main = new AppStart().main();
        // tabs and screens are parallel arrays: clicking tabs[i] must show screens[i], e.g. index
        // 3, tab_qrcreate, shows QRMakerFragment. Three tabs share WebViewFragment, and tab_home
        // comes last to return to the camera.
        int[] tabs = { R.id.tab_icon, R.id.tab_twitter, R.id.tab_create, R.id.tab_qrcreate, R.id.tab_history,
                R.id.tab_board, R.id.tab_notification, R.id.tab_home };
        Class<?>[] screens = { WebViewFragment.class, WebViewFragment.class, WebViewFragment.class,
                QRMakerFragment.class, HistoryFragment.class, BoardFragment.class, MoreFragment.class, CameraFragment.class };
        for (int i = 0; i < tabs.length; i++) {
            Thread.sleep(350); // MainActivity drops clicks within 300 ms of the last tab click
            main.findViewById(tabs[i]).performClick();
            AppStart.idle();
            // The check covers both what contentContainer holds and the tab id MainActivity
            // records in fragmentId.
            Fragment shown = main.getFragmentManager().findFragmentById(R.id.contentContainer);
            assertEquals(screens[i], shown.getClass());
            assertEquals(tabs[i], main.fragmentId);
        }
        Thread.sleep(350);
        // tab_more is outside the arrays; it is only checked to leave the bottom container
        // visible.
        main.findViewById(R.id.tab_more).performClick();
        AppStart.idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottomContainer).getVisibility());
    }
    @Test
    public void startTabFollowsTheLauncherSetting() throws Exception {
        AppStart app = new AppStart();
        app.main();
        // The value 2 is saved before the restart; the test expects it to make the next launch
        // open on tab_icon with a WebViewFragment.
        SettingsV4.getInstance().setLauncher(2);
        SettingsV4.getInstance().save();
        AppStart.restartProcess();
        MainActivity main = (MainActivity) app.launch(null);
        assertEquals(R.id.tab_icon, main.fragmentId);
        assertTrue(main.mainFragment instanceof WebViewFragment);
    }

    @Test
    public void badgesFollowTheRevisionsTheServerSends() throws Exception {
        AppStart app = new AppStart();
        MainActivity main = app.main();
        // With no revisions written to server.properties yet, both badges start hidden.
        assertEquals(View.INVISIBLE, main.moreBadgeIcon.getVisibility());
        assertEquals(View.INVISIBLE, main.sheetBadgeIcon.getVisibility());

        // noticeRev 3 and iconSheetRev 5 go into server.properties in the data directory, which
        // the stub server answers from.
        Files.write(new File(app.dataDir, "server.properties").toPath(), "noticeRev=3\niconSheetRev=5\n".getBytes("UTF-8"));
        Thread.sleep(350);
        main.findViewById(R.id.tab_board).performClick();
        AppStart.idle();
        // the board asks the server when it shows
        final MainActivity m = main;
        AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return m.moreBadgeIcon.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, main.moreBadgeIcon.getVisibility());
        assertEquals(View.VISIBLE, main.sheetBadgeIcon.getVisibility());

        // After tab_icon and then tab_notification have been visited, both badges must be hidden
        // again.
        Thread.sleep(350);
        main.findViewById(R.id.tab_icon).performClick();
        Thread.sleep(350);
        main.findViewById(R.id.tab_notification).performClick();
        AppStart.idle();
        assertEquals(View.INVISIBLE, main.sheetBadgeIcon.getVisibility());
        assertEquals(View.INVISIBLE, main.moreBadgeIcon.getVisibility());
    }

    @Test
    public void shortcutAndNotificationsWithADranelioIdOpenTheIconsDetailPage() throws Exception {
        AppStart app = new AppStart();
        app.main();
        // Each row is the first boolean extra, an optional second boolean extra (null skips it),
        // and the "type" string; the last row sends no type at all, yet it must still open the
        // detail page.
        String[][] launches = { { "fromShortCut", null, "Web" }, { "fromStatusBar", "fromLocalNotify", "Web" },
                { "fromStatusBar", null, null } };
        for (String[] extras : launches) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(extras[0], true);
            if (extras[1] != null) {
                bundle.putBoolean(extras[1], true);
            }
            bundle.putString("type", extras[2]);
            bundle.putString("dranelioId", "D0001");
            // For every row, the resulting main fragment's arguments carry the WEB_ICON_DETAIL URL
            // and a post body containing the id.
            MainActivity main = (MainActivity) app.launch(bundle);
            Bundle page = main.mainFragment.getArguments();
            assertEquals(ConnectConfig.buildV4Url(ConnectType.WEB_ICON_DETAIL), page.getString("url"));
            // The post body is also the assertion message, so a failure shows what was sent.
            assertTrue(page.getString("post"), page.getString("post").contains("D0001"));
        }
    }
}
