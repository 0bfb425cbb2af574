/*
 * Tests of the More menu, the version-row overlay and its debug menu, the app settings screen and
 * its advanced input screens. Each test starts a fresh AppStart and opens the More menu through
 * the tab_notification tab. tap waits out the 300 ms window in which taps are dropped before each
 * click. Server behaviour comes from files in the app's data directory: server.properties controls
 * status and the notice revision, while push.json and envelopes.json record what the app sent.
 * AppStart.next, returnResult and restartProcess carry the flow across activities and process
 * restarts.
 */
package jp.dranelio.jp_barcodereader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jp.dranelio.jp_barcodereader.AppStart;
import jp.dranelio.jp_barcodereader.AppStart.Until;
import jp.dranelio.jp_barcodereader.AppTestRunner;
import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.AppSettingsActivity;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.activity.HelpActivity;
import jp.dranelio.jp_barcodereader.activity.LicenseActivity;
import jp.dranelio.jp_barcodereader.activity.MainActivity;
import jp.dranelio.jp_barcodereader.activity.TOSActivity;
import jp.dranelio.jp_barcodereader.activity.TestActivity;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;
import jp.dranelio.jp_barcodereader.util.AppUtil;
import jp.dranelio.jp_barcodereader.util.CameraUtil;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.util.LocalStorageV4;
import stubshadows.ShadowPostingWebView;

/** The More menu, the app settings and the debug menu. */
@RunWith(AppTestRunner.class)
public class MenuJobsTest {

    AppStart app;
    MainActivity main;

    void start() throws Exception {
        app = new AppStart();
        main = app.main();
        // The More menu lives behind the tab_notification tab, so every test starts on it.
        tap(main, R.id.tab_notification);
    }

    @Test
    public void moreMenuItemsDoTheirJobs() throws Exception {
        app = new AppStart();
        // Written before main() so the app sees notice revision 3 at startup and shows the
        // new-notice badge.
        Files.write(new File(app.dataDir, "server.properties").toPath(), "noticeRev=3\n".getBytes("UTF-8"));
        main = app.main();
        tap(main, R.id.tab_notification);
        // Each entry pairs a menu row with what it must open. A String is compared against "action
        // data" of the next started intent, and a Class against the next shown activity.
        Object[][] items = { { R.id.setting_menu_policy_browser_id, "android.intent.action.VIEW http://www.vendor.example/privacy/" },
                { R.id.setting_menu_review_browser_id, "android.intent.action.VIEW market://details?id=com.example.barcodereader" },
                { R.id.setting_menu_licence_id, LicenseActivity.class }, { R.id.setting_menu_config_browser_id, AppSettingsActivity.class },
                { R.id.setting_menu_help_browser_id, HelpActivity.class }, { R.id.setting_menu_eula_id, TOSActivity.class } };
        for (Object[] item : items) {
            tap(main, (Integer) item[0]);
            if (item[1] instanceof String) {
                // getNextStartedActivity consumes the intent, so each browser row is checked
                // against its own launch.
                Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertEquals(item[1], started.getAction() + " " + started.getData());
                continue;
            }
            Activity shown = AppStart.next();
            assertEquals(item[1], shown.getClass());
            if (shown instanceof LicenseActivity) {
                String text = ((TextView) shown.findViewById(R.id.licenses_textView)).getText().toString();
                // The license text must begin with the decoder library version followed by a blank
                // line.
                assertTrue(text, text.startsWith("Decoder version " + CameraUtil.getMsQrDecLibVersion() + "\n\n"));
            } else if (shown instanceof HelpActivity) {
                assertEquals("https://www.help.example/help/v4/",
                        shadowOf((WebView) shown.findViewById(R.id.help_web_view)).getLastLoadedUrl());
                // one press of back goes back one page
                WebView help = (WebView) shown.findViewById(R.id.help_web_view);
                // With three pages in history, one Back press must call goBack once and leave the
                // activity open.
                for (String page : new String[] { "v4/", "v4/a.html", "v4/b.html" }) {
                    shadowOf(help).pushEntryToHistory("https://www.help.example/help/" + page);
                }
                shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                assertEquals(1, shadowOf(help).getGoBackInvocations());
                assertFalse(shown.isFinishing());
            }
        }
        MoreFragment more = (MoreFragment) main.getFragmentManager().findFragmentById(R.id.contentContainer);
        assertEquals(View.VISIBLE, more.newMarkView.getVisibility()); // notices: the page and the badge goes
        tap(main, R.id.setting_menu_announce_browser_id);
        // Opening the notices page clears the announce new-mark in the settings.
        assertFalse(SettingsV4.getInstance().hasNewMark_announce());
    }

    /** The version row: toasts after 20, 30 and 40 taps, the last one also sets up the overlay. */
    @Test
    public void versionRowTapCounter() throws Exception {
        start();
        View version = main.findViewById(R.id.setting_menu_version);
        // toasts[i] holds the text of a toast raised by click i+1, or null. The checks land on
        // clicks 21, 31 and 41, and only three toasts appear across all 41 clicks.
        String[] toasts = new String[41];
        for (int i = 0; i < 41; i++) {
            int before = ShadowToast.shownToastCount();
            version.performClick();
            toasts[i] = ShadowToast.shownToastCount() > before ? ShadowToast.getTextOfLatestToast() : null;
        }
        assertEquals("あんまり押さないでお", toasts[20]);
        assertEquals("しつこいお", toasts[30]);
        assertEquals("おみくじが引けるお", toasts[40]);
        assertEquals(3, ShadowToast.shownToastCount());
        // the overlay shows as a dimmed strip; a tap on it drops the panel down with the fortune
        final View overlay = main.findViewById(R.id.rootOverlay);
        // The overlay must be shown with a height and a click listener. The fortune panel starts
        // at or below the overlay's bottom edge.
        assertTrue(overlay.isShown() && overlay.getHeight() > 0 && overlay.hasOnClickListeners());
        final View fortune = main.findViewById(R.id.fortune_view);
        assertTrue(fortune.getTop() >= overlay.getHeight()); // not yet in sight
        overlay.performClick();
        // Polls until the panel's bottom lies inside the overlay, since the drop-down is animated.
        assertTrue(AppStart.waitFor(new Until() {
            public boolean done() {
                return fortune.getBottom() > 0 && fortune.getBottom() <= overlay.getHeight();
            }
        }));
        assertTrue(((TextView) main.findViewById(R.id.userMemory)).getText().toString().startsWith("[Native] "));
        // its first button says it opens the app's page of the system settings, and does
        Button info = (Button) main.findViewById(R.id.overlayButton);
        assertEquals(main.getString(R.string.overlay_app_info), info.getText().toString());
        info.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The first button must launch the system's installed-app details screen, with
        // package:<this package> as its data.
        assertEquals("com.android.settings/.applications.InstalledAppDetails package:" + main.getPackageName(),
                started.getComponent().flattenToShortString() + " " + started.getData());
    }

    /** A debug build's overlay opens the debug menu. */
    @Test
    public void debugMenuItems() throws Exception {
        // Marks the package debuggable and resets DebugLog's cached debuggable value to -1 so it
        // is read again. The finally block undoes both, so later tests see a non-debuggable build.
        ApplicationInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
        info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Field cached = DebugLog.class.getDeclaredField("debuggable");
        cached.setAccessible(true);
        cached.setInt(null, -1);
        try {
            start();
            View version = main.findViewById(R.id.setting_menu_version);
            // The same 41 clicks as in versionRowTapCounter set up the overlay.
            for (int i = 0; i < 41; i++) {
                version.performClick();
            }
            main.findViewById(R.id.rootOverlay).performClick();
            AppStart.idle();
            assertEquals(View.VISIBLE, main.findViewById(R.id.overlayDebugButton).getVisibility());

            // Debug items are picked by index: 1 posts one notification, 2 opens TestActivity, 3
            // flips AppUtil.logEnabled each time, and 0 deletes all data.
            debug(1); // status-bar notification
            NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
            assertEquals(1, shadowOf(nm).size());
            debug(2); // TestDisplay
            assertTrue(AppStart.next() instanceof TestActivity);
            boolean before = AppUtil.logEnabled; // msId switch
            debug(3);
            assertEquals(!before, AppUtil.logEnabled);
            debug(3);
            assertEquals(before, AppUtil.logEnabled);
            // The settings file must exist before item 0, so its disappearance shows the delete
            // worked. The activity then finishes.
            assertTrue(LocalStorageV4.loadQuietly(LocalStorageV4.FileType.SETTINGS) != null);
            debug(0); // delete all data
            assertTrue(AppStart.waitFor(new AppStart.Until() {
                public boolean done() {
                    return LocalStorageV4.loadQuietly(LocalStorageV4.FileType.SETTINGS) == null;
                }
            }));
            assertTrue(main.isFinishing());
        } finally {
            info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
            cached.setInt(null, -1);
        }
    }

    void debug(int item) {
        // Opens the debug dialog, clicks the item at that index in the latest dialog, and idles so
        // its work runs.
        main.findViewById(R.id.overlayDebugButton).performClick();
        AppStart.idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        AppStart.idle();
    }

    /** The toggles, the start tab and the settings envelope. */
    @Test
    public void appSettingsAreSavedUsedAtTheNextStartAndSentOnce() throws Exception {
        start();
        tap(main, R.id.setting_menu_config_browser_id);
        AppSettingsActivity settings = (AppSettingsActivity) AppStart.next();
        boolean vibration = SettingsV4.getInstance().isVibration();
        boolean sound = SettingsV4.getInstance().isSoundPlay();
        // Flips both switches; the values read before are compared after the restart.
        settings.findViewById(R.id.layout_vibration).findViewById(R.id.check).performClick();
        settings.findViewById(R.id.layout_sound).findViewById(R.id.check).performClick();
        // Waits out the 300 ms tap window before the next row is clicked.
        Thread.sleep(350);
        settings.findViewById(R.id.layout_launcher).performClick();
        AppStart.idle();
        // the start screen is offered by the names of the tabs the app can start on
        String scan = ((TextView) main.findViewById(R.id.tab_home)).getText().toString();
        String icons = ((TextView) main.findViewById(R.id.tab_icon)).getText().toString();
        CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        // The first two choices must be the labels of the home and icon tabs, in that order.
        assertEquals(scan + " " + icons, items[0] + " " + items[1]);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // the icon sheet
        AppStart.idle();
        String row = ((TextView) settings.findViewById(R.id.settings_launcher_text)).getText().toString();
        assertTrue(row, row.contains(icons));

        // After a process restart, the flipped values must be read back from storage.
        AppStart.restartProcess();
        assertEquals(!vibration, SettingsV4.getInstance().isVibration());
        assertEquals(!sound, SettingsV4.getInstance().isSoundPlay());
        // ShadowPostingWebView records the post body. The first page post must carry the settings
        // with startView Sheet.
        MainActivity next = (MainActivity) app.launch(null); // the sheet tab posts its page with the changed settings
        final ShadowPostingWebView page = (ShadowPostingWebView) Shadow.extract(((WebViewFragment) next.getFragmentManager()
                .findFragmentById(R.id.contentContainer)).onRefresh().getTopView().getWebView());
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return page.getLastPostData() != null;
            }
        }));
        assertTrue(new String(page.getLastPostData(), "UTF-8").contains("\"settings\":{\"startView\":\"Sheet\""));
        tap(next, R.id.tab_board); // the request after it carries none
        String envelopes = new String(Files.readAllBytes(new File(app.dataDir, "envelopes.json").toPath()), "UTF-8");
        assertTrue(envelopes.contains("board/"));
        // envelopes.json must show the board request but no startView, so the settings went out
        // once only.
        assertFalse(envelopes.contains("startView"));
    }

    /** The push switch follows the server's status, switches through set/unset; an error reply keeps it. */
    @Test
    public void notificationSettingsFollowTheServer() throws Exception {
        start();
        tap(main, R.id.setting_menu_config_browser_id);
        AppSettingsActivity settings = (AppSettingsActivity) AppStart.next();
        Thread.sleep(350);
        // The sleep before this click and before each later one waits out the 300 ms tap window.
        settings.findViewById(R.id.layout_notification_settings).performClick();
        AppStart.idle();
        final CheckBox push = (CheckBox) settings.findViewById(R.id.notification_enable).findViewById(R.id.check);
        String token = SettingsV4.getInstance().getNotification().getToken();
        // Push starts checked.
        assertTrue(push.isChecked());
        // Each click must be acknowledged in push.json with the new status for this token. Only
        // then are the checkbox and the stored enable state compared.
        for (String status : new String[] { "Off", "On" }) {
            Thread.sleep(350);
            push.performClick();
            assertTrue(AppStart.waitFor(pushed(token, status)));
            AppStart.idle();
            assertEquals(status.equals("On"), push.isChecked());
            assertEquals(status.equals("On"), SettingsV4.getInstance().getNotification().isEnableMessageState());
        }
        boolean vibration = SettingsV4.getInstance().getNotification().isVibration();
        Thread.sleep(350);
        settings.findViewById(R.id.vibration).findViewById(R.id.check).performClick();
        // The notification vibration switch changes the setting at once, with no server round
        // trip.
        assertEquals(!vibration, SettingsV4.getInstance().getNotification().isVibration());

        // The server now replies with Maintenance. The click must show the reply's message and
        // leave the state, and push.json, at On.
        Files.write(new File(app.dataDir, "server.properties").toPath(), "status=Maintenance\nmessage=Down\n".getBytes("UTF-8"));
        Thread.sleep(350);
        push.performClick();
        AppStart.idle();
        AppStart.idle();
        assertEquals("Down", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(SettingsV4.getInstance().getNotification().isEnableMessageState());
        assertTrue(pushed(token, "On").done());
    }

    Until pushed(final String token, final String status) {
        return new Until() {
            public boolean done() {
                try {
                    // Whitespace is stripped so the match does not depend on how push.json is
                    // formatted. A missing or unreadable file counts as not done, so polling
                    // continues.
                    return new String(Files.readAllBytes(new File(app.dataDir, "push.json").toPath()), "UTF-8")
                            .replaceAll("\\s", "").contains("\"" + token + "\":{\"status\":\"" + status + "\"");
                } catch (Exception e) {
                    return false;
                }
            }
        };
    }

    /** Title and %s template through the input screen; a missing template is refused; both empty clears. */
    @Test
    public void advancedSettingsTakeTitleAndTemplate() throws Exception {
        start();
        tap(main, R.id.setting_menu_config_browser_id);
        AppSettingsActivity settings = (AppSettingsActivity) AppStart.next();
        // A title without a template is refused with the error toast, and no title is stored.
        advanced(settings, R.id.layout_external_app, "App", null);
        assertEquals(MyApplication.getResourceString(R.string.advanced_settings_error_external_app), ShadowToast.getTextOfLatestToast());
        assertNull(SettingsV4.getInstance().getExternalApp().getTitle());

        // Row 0 stays on the same screen, where the title entered before is still in place; adding
        // the template lets both be saved.
        advanced(settings, 0, null, "http://www.scanner.example/?q=%s"); // the same screen, now with its template
        assertEquals("App http://www.scanner.example/?q=%s",
                SettingsV4.getInstance().getExternalApp().getTitle() + " " + SettingsV4.getInstance().getExternalApp().getParam());

        // Entering empty strings for both fields clears the external app setting, and the settings
        // screen is shown again.
        advanced(settings, R.id.layout_external_app, "", "");
        assertFalse(SettingsV4.getInstance().getExternalApp().isSettings());
        assertTrue(settings.findViewById(R.id.layout_external_app) != null); // back on the settings screen
    }

    /** Opens a row of the advanced settings (0: stays), enters its fields (null: left alone) and submits. */
    static void advanced(AppSettingsActivity settings, int row, String title, String template) throws Exception {
        // Row 0 skips the click and works on the screen already open.
        if (row != 0) {
            Thread.sleep(350);
            settings.findViewById(row).performClick();
            AppStart.idle();
        }
        String[] texts = { title, template };
        int[] fields = { R.id.first_field, R.id.second_field };
        // For each non-null text, opens that field's input activity, types the text, confirms with
        // the input's action button and hands the result back to settings. The field must then
        // show the text.
        for (int i = 0; i < 2; i++) {
            if (texts[i] == null) {
                continue;
            }
            settings.findViewById(fields[i]).performClick();
            BaseFragmentActivity input = (BaseFragmentActivity) AppStart.next();
            ((EditText) input.findViewById(R.id.layout_data_input_frame_edittext)).setText(texts[i]);
            input.getActionButton().performClick();
            AppStart.returnResult(settings, input);
            assertEquals(texts[i], ((TextView) settings.findViewById(fields[i])).getText().toString());
        }
        // Submits the advanced screen with its action button.
        settings.getActionButton().performClick();
        AppStart.idle();
    }

    static void tap(MainActivity main, int id) throws InterruptedException {
        // Also lets taps made earlier in the test age past the window.
        Thread.sleep(350); // the tab bar and the More menu drop taps within 300 ms of the last
        main.findViewById(id).performClick();
        AppStart.idle();
    }
}
