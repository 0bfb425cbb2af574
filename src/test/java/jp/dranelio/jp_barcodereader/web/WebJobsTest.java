package jp.dranelio.jp_barcodereader.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import jp.dranelio.jp_barcodereader.AppStart;
import jp.dranelio.jp_barcodereader.AppTestRunner;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.AdJobsTest;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.activity.BookViewerV4Activity;
import jp.dranelio.jp_barcodereader.activity.BootActivity;
import jp.dranelio.jp_barcodereader.activity.IconDetailNewDecodeResultActivity;
import jp.dranelio.jp_barcodereader.activity.MainActivity;
import jp.dranelio.jp_barcodereader.activity.WebViewActivity;
import jp.dranelio.jp_barcodereader.fragment.BoardFragment;
import jp.dranelio.jp_barcodereader.fragment.CameraFragment;
import jp.dranelio.jp_barcodereader.fragment.IconDetailNewDecodeResultFragment;
import jp.dranelio.jp_barcodereader.fragment.QRMakerFragment;
import jp.dranelio.jp_barcodereader.fragment.WebViewFragment;
import jp.dranelio.jp_barcodereader.model.history.HistoryManager;
import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;
import jp.dranelio.jp_barcodereader.model.user.User;
import jp.dranelio.jp_barcodereader.parser.DranelioParser;
import jp.dranelio.jp_barcodereader.zlibary.calendar.DayInfo;
import jp.dranelio.jp_barcodereader.zlibary.calendar.ExCalendarView;
import stubshadows.ShadowPostingWebView;

/** The web-UI screens and the page's iconitpf:// commands. */
@RunWith(AppTestRunner.class)
public class WebJobsTest {
    /**
     * Base of every web-UI page URL: a page's post URL is this plus its path, for example PF +
     * "feed/".
     */
    private static final String PF = "https://webui.appsite.example/pf/1/";

    /** The tabs and the More / QR-maker items POST to their pages with the envelope (and params). */
    @Test
    @Config(qualifiers = "ja") // the QR maker's create row is Japanese only
    public void screensPostTheirPages() throws Exception {
        MainActivity main = new AppStart().main();
        // Each row is the sequence of taps for one screen, and pages holds the expected path for
        // the same row, so the two arrays must stay in step.
        int[][] taps = { { R.id.tab_icon }, { R.id.tab_twitter }, { R.id.tab_create },
                { R.id.tab_notification, R.id.setting_menu_contact_id },
                { R.id.tab_notification, R.id.setting_menu_delete_userdata_browser_id },
                { R.id.tab_notification, R.id.setting_menu_unsorted_browser_id },
                { R.id.tab_notification, R.id.setting_menu_announce_browser_id },
                { R.id.tab_qrcreate, R.id.setting_menu_unsorted_browser_id }, { R.id.tab_qrcreate, R.id.btn_qr_maker_create } };
        String[] pages = { "icon/sheet/", "feed/", "icon/create/", "support/", "account/delete/", "account/profile/",
                "notice/", "account/qr/", "icon/create/" };
        for (int i = 0; i < taps.length; i++) {
            for (int id : taps[i]) {
                tap(main, id);
            }
            // The post URL must be the page, and the body must carry the client part of the
            // envelope.
            assertEquals(PF + pages[i], body(posted(top(main)))[0]);
            assertTrue(body(top(main))[1].contains("\"client\":{"));
        }
        link(main, "iconitpf://webui/close"); // the last page of a pushed screen closes the screen
        // Closing the pushed page returns to the QR maker, the screen the last row was tapped
        // from.
        assertTrue(shown(main) instanceof QRMakerFragment);
        tap(main, R.id.tab_icon);
        // show?menu=account, reached from the icon tab, puts from=Menu into the posted params.
        link(main, "iconitpf://cmd/show?menu=account");
        assertEquals(PF + "account/", body(posted(top(main)))[0]);
        assertTrue(body(top(main))[1].contains("\"params\":{\"from\":\"Menu\"}"));
    }

    /** Back/forward/reload, the error panel and retry, the 20 s load timeout. */
    @Test
    public void navigationErrorRetryAndTimeout() throws Exception {
        MainActivity main = sheet(new AppStart());
        WebViewUI ui = top(main);
        ShadowWebView web = shadowOf(ui.webView);
        // Gives the web view a history before the navigation buttons are pressed; each button must
        // reach the web view exactly once.
        web.pushEntryToHistory("https://webui.appsite.example/a");
        web.pushEntryToHistory("https://webui.appsite.example/b");
        ui.backButton.performClick();
        assertEquals(1, web.getGoBackInvocations());
        ui.forwardButton.performClick();
        assertEquals(1, web.getGoForwardInvocations());
        ui.reloadButton.performClick();
        assertEquals(1, web.getReloadInvocations());

        // An error with code -2, followed by the finish of the engine's error page, shows the
        // retry button.
        ui.webViewClient.onReceivedError(ui.webView, -2, "offline", ui.lastUrl);
        ui.webViewClient.onPageFinished(ui.webView, ui.lastUrl); // the engine's error page
        assertEquals(View.VISIBLE, ui.retryButton.getVisibility());
        // A blank post first means the next assertion can pass only if retry posts lastUrl again.
        ui.webView.postUrl("about:blank", null);
        ui.retryButton.performClick();
        assertEquals(ui.lastUrl, post(ui).getLastPostUrl());
        // 21 s exceed the 20 s load timeout, and the later finish of the stopped load must still
        // leave retry shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21)); // the page never finishes
        ui.webViewClient.onPageFinished(ui.webView, ui.lastUrl); // the stopped load
        assertEquals(View.VISIBLE, ui.retryButton.getVisibility());
        // A retry whose load finishes with no error hides the retry button.
        ui.retryButton.performClick();
        ui.webViewClient.onPageFinished(ui.webView, ui.lastUrl);
        assertEquals(View.GONE, ui.retryButton.getVisibility());
    }

    /** iconitpf://webui/ open, close, page=, icon/detail/ and icon/book/. */
    @Test
    public void webuiLinksOpenClosePostAndOpenTheBookViewer() throws Exception {
        MainActivity main = sheet(new AppStart());
        WebViewUI sheet = top(main);
        assertFalse(link(main, "iconitpf://webui/open")); // no page: left to the web view
        assertTrue(link(main, "iconitpf://webui/open?page=icon/list/&k=v"));
        // open pushes a new page over the sheet; the extra query parameter k reaches the posted
        // body.
        WebViewUI opened = posted(top(main));
        assertNotSame(sheet, opened);
        assertEquals(PF + "icon/list/", body(opened)[0]);
        assertTrue(body(opened)[1].contains("\"k\":\"v\""));
        // close pops the pushed page, so the sheet is on top again.
        link(main, "iconitpf://webui/close");
        assertSame(sheet, top(main));
        // load posts into the current page instead of pushing one.
        link(main, "iconitpf://webui/load?page=feed/");
        assertEquals(PF + "feed/", body(posted(sheet))[0]);
        // The detail page's body carries the encoded dranelio id just as the link gave it.
        link(main, "iconitpf://webui/load?page=icon/detail/&dranelioId=" + DranelioParser.encodeDranelioId("u1"));
        WebViewUI detail = posted(top(main));
        assertEquals(PF + "icon/detail/", body(detail)[0]);
        assertTrue(body(detail)[1].contains("\"dranelioId\":\"" + DranelioParser.encodeDranelioId("u1") + "\""));

        link(main, "iconitpf://webui/open?page=icon/book/&bookId=b7");
        // The book page opens in its own activity, whose web view posts icon/book/ with the bookId
        // in the body.
        BookViewerV4Activity book = (BookViewerV4Activity) AppStart.next();
        WebView bookView = (WebView) book.findViewById(R.id.web_view);
        ShadowPostingWebView page = (ShadowPostingWebView) Shadow.extract(bookView);
        assertEquals(PF + "icon/book/", page.getLastPostUrl());
        assertTrue(new String(page.getLastPostData(), StandardCharsets.UTF_8).contains("\"bookId\":\"b7\""));
        // a page error: the toast, the bundled error page with the retry over it; retry posts the page again
        WebViewClient bookClient = shadowOf(bookView).getWebViewClient();
        String errorPage = "file:///android_asset/webview_error.html";
        // The error arrives while the book page is loading, and the toast follows at once.
        bookClient.onPageStarted(bookView, PF + "icon/book/", null);
        bookClient.onReceivedError(bookView, -2, "offline", PF + "icon/book/");
        assertEquals(book.getString(R.string.webview_error_message), ShadowToast.getTextOfLatestToast());
        bookClient.onPageStarted(bookView, errorPage, null);
        bookClient.onPageFinished(bookView, errorPage);
        View retry = book.findViewById(R.id.retry_button);
        assertTrue(retry.isShown() && bookView.isShown());
        // As above, a blank post comes first so that only retry can post the book page again.
        bookView.postUrl("about:blank", null);
        retry.performClick();
        assertEquals(PF + "icon/book/", page.getLastPostUrl());
        bookClient.onPageStarted(bookView, PF + "icon/book/", null);
        bookClient.onPageFinished(bookView, PF + "icon/book/");
        assertTrue(bookView.isShown() && !retry.isShown());
        // a dranelio:// link opens its result screen; the web view does not load it
        assertTrue(bookClient.shouldOverrideUrlLoading(bookView, "dranelio://i/" + DranelioParser.encodeDranelioId("u2")));
        assertEquals("IconDetailNewDecodeResultActivity", outcome(book));
        // A close link finishes the book viewer.
        shadowOf(bookView).getWebViewClient().shouldOverrideUrlLoading(bookView, "iconitpf://webui/close");
        assertTrue(book.isFinishing());
    }

    /** iconitpf://action?type=... runs each action; a bad date and an unknown type only toast. */
    @Test
    public void actionLinksRunTheirActions() throws Exception {
        MainActivity main = sheet(new AppStart());
        // Each row is the query after type= and the expected outcome: the started activity's
        // simple class name or action, the dialog's class name, or the toast text. url with
        // autoStart=on starts a view at once, while without it a dialog asks first; a datetime
        // that is not digits and an unknown type end in toasts.
        String[][] cases = {
                { "url&autoStart=on&url=http%3A%2F%2Fwww.vendor.example%2F", Intent.ACTION_VIEW },
                { "url&url=http%3A%2F%2Fwww.vendor.example%2F", "UrlActionDialogFragment" },
                { "tel&num=0312345678", "PhoneNumberActionDialogFragment" },
                { "sms&to=09012345678&body=hi", Intent.ACTION_SENDTO },
                { "mail&to=a%40b.example&sub=s&body=b", "EmailActionDialogFragment" },
                { "text&text=hello&title=t", "TextActivity" },
                { "image&src=abc", "ImageActivity" },
                { "movie&src=http%3A%2F%2Fwww.media-server.example%2Ffile%2Fmedia%2Fm1", "VideoActivity" },
                { "appli&id=com.example.none&url=http%3A%2F%2Fwww.vendor.example%2Fapp", Intent.ACTION_VIEW },
                { "webview&url=http%3A%2F%2Fwww.vendor.example%2F&nav=true", "WebViewActivity" },
                { "addressbook&ln=Yamada&fn=Taro&tel=03,04&email=a%40b.example", Intent.ACTION_INSERT_OR_EDIT },
                { "place&loc=Tokyo", Intent.ACTION_VIEW },
                { "schedule&title=T&datetime=202501021030&freq=WEEKLY&loc=L&note=N", Intent.ACTION_INSERT },
                { "schedule&title=T&datetime=soon", main.getString(R.string.toast_no_app) },
                { "foo", main.getString(R.string.toast_unsupported_action) } };
        for (String[] c : cases) {
            // Every action link is expected to be taken by the app, whatever its outcome.
            assertTrue(c[0], link(main, "iconitpf://action?type=" + c[0]));
            assertEquals(c[0], c[1], outcome(main));
        }
    }

    /** A dranelio:// link opens the result screen; a plain icon link opens its result activity. */
    @Test
    public void iconLinksOpenTheResultScreens() throws Exception {
        final MainActivity main = sheet(new AppStart());
        // A dranelio link without the i/ path is left to the web view.
        assertFalse(link(main, "dranelio://elsewhere"));
        assertTrue(link(main, "dranelio://i/" + DranelioParser.encodeDranelioId("u2")));
        // the result screen asks icon/add/ for the icon, adds it to the history and closes (no web page given)
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return HistoryManager.getInstance().getHistory().size() == 1 && shown(main) instanceof WebViewFragment;
            }
        }));

        // Only known icon types are taken; type=other is left to the web view.
        assertFalse(link(main, "iconitpf://icon?type=other&rawdata=x"));
        assertTrue(link(main, "iconitpf://icon?type=plain&rawdata=http%3A%2F%2Fwww.vendor.example%2F&sourcetype=QR"
                + "&caption=Vendor&time=2025-01-02T10%3A30%3A00%2B0900&iconurl="));
        // The caption is expected as the title of the icon handed to the result activity in its
        // args bundle.
        Activity result = AppStart.next();
        assertTrue(result instanceof IconDetailNewDecodeResultActivity);
        assertEquals("Vendor", ((BaseIconV4) result.getIntent().getBundleExtra("args").getSerializable("icon")).getTitle());
    }

    /** gettext opens the input screen, refuses a missing value, and calls back with the value. */
    @Test
    public void gettextChecksTheInputAndCallsBack() throws Exception {
        MainActivity main = sheet(new AppStart());
        WebViewUI ui = top(main);
        // Sets required=true and maxlength=8; the accepted value below has 4 characters.
        link(main, "iconitpf://cmd/gettext?title=Name&submit=OK&callback=cb&required=true&maxlength=8");
        BaseFragmentActivity input = (BaseFragmentActivity) AppStart.next();
        // An empty value is refused with the required message, and the screen stays open.
        assertEquals(main.getString(R.string.dranelio_error_message_required), submit(input, ""));
        // A value with a quote is accepted, and the screen finishes.
        assertEquals(null, submit(input, "it's"));
        AppStart.returnResult(main, input);
        // The quote is escaped with a backslash inside the single-quoted argument: it's becomes
        // it\'s.
        assertEquals("javascript:cb('it\\'s');", js(ui));
    }

    /** getdate with the date picker and with the calendar dialog calls back yyyyMMdd. */
    @Test
    public void getdateCallsBackThePickedDate() throws Exception {
        MainActivity main = sheet(new AppStart());
        WebViewUI ui = top(main);
        link(main, "iconitpf://cmd/getdate?callback=cb&date=20250315&min=20250101&max=20251231");
        // OK on the date picker returns the initial date unchanged.
        ok();
        assertEquals("javascript:cb('20250315');", js(ui));

        link(main, "iconitpf://cmd/getdate?callback=cb&date=20250315&type=calendar&title=T");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Shows the year list; idling lets it lay out, so its top can be compared with the
        // header's bottom.
        dialog.findViewById(R.id.dateYear).performClick();
        AppStart.idle();
        ExCalendarView calendar = AdJobsTest.find(dialog, ExCalendarView.class);
        assertTrue(AdJobsTest.find(calendar, ListView.class).getTop() >= calendar.getChildAt(0).getBottom()); // years below the header
        dialog.findViewById(R.id.dateDay).performClick();
        GridView days = AdJobsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
        // Scans the day grid for the 20th.
        for (int i = 0; i < days.getCount(); i++) {
            if (((DayInfo) days.getItemAtPosition(i)).getDay() == 20) {
                days.performItemClick(null, i, i); // selects the day
                days.performItemClick(null, i, i); // the selected day again: done
            }
        }
        AppStart.idle();
        // The 20th of the month shown, the month of the initial date, comes back as yyyyMMdd.
        assertEquals("javascript:cb('20250320');", js(ui));
    }

    /** gettoken (push token, web-UI token from token/) and setrev (stored revisions, no badge). */
    @Test
    public void gettokenAndSetrev() throws Exception {
        AppStart app = new AppStart();
        MainActivity main = sheet(app);
        final WebViewUI ui = top(main);
        String push = SettingsV4.getInstance().getNotification().getToken();
        // The push token must already be stored, since it is handed back directly.
        assertTrue(push != null && push.length() > 0);
        link(main, "iconitpf://cmd/gettoken?type=notification&callback=cb");
        assertEquals("javascript:cb('" + push + "');", js(ui));
        // The unknown type's callback is not checked. The webui token is fetched from token/ and
        // arrives later, hence the wait.
        link(main, "iconitpf://cmd/gettoken?type=other&callback=cb2");
        link(main, "iconitpf://cmd/gettoken?type=webui&callback=cb3");
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return js(ui).startsWith("javascript:cb3('");
            }
        }));
        // Strips everything up to "('" and the trailing "');": for example, javascript:cb3('t1');
        // gives t1.
        String token = js(ui).replaceAll(".*\\('|'\\);", "");
        // The returned token must also be among those stored in webui-tokens.json in the data
        // directory.
        assertTrue(token, token.length() > 0 && read(app, "webui-tokens.json").contains("\"" + token + "\""));

        link(main, "iconitpf://cmd/setrev?type=iconSheetRev&rev=9");
        link(main, "iconitpf://cmd/setrev?type=noticeRev&rev=4");
        assertEquals("9", SettingsV4.getInstance().getIconSheetRevision());
        assertEquals("4", SettingsV4.getInstance().getNoticeRevision());
        // Setting the revisions leaves neither the icon sheet nor the notice marked as new.
        assertFalse(SettingsV4.getInstance().hasNewMark_iconSheet() || SettingsV4.getInstance().hasNewMark_notice());
    }

    /** show switches to each tab, the board (with its message) and a detail screen. */
    @Test
    public void showSwitchesScreens() throws Exception {
        MainActivity main = sheet(new AppStart());
        link(main, "iconitpf://cmd/show?menu=feed");
        assertEquals(PF + "feed/", body(posted(top(main)))[0]);
        // tab=2 reaches the icon sheet page in its params.
        link(main, "iconitpf://cmd/show?menu=iconsheet&tab=2");
        assertTrue(body(posted(top(main)))[1].contains("\"tab\":\"2\""));
        link(main, "iconitpf://cmd/show?menu=detail&rawdata=http%3A%2F%2Fwww.vendor.example%2F&sourcetype=QR&caption=V"
                + "&time=2025-01-02T10%3A30%3A00%2B0900");
        assertTrue(shown(main) instanceof IconDetailNewDecodeResultFragment);
        // Back leaves the detail screen before the board is shown.
        main.onBackPressed();
        AppStart.idle();
        link(main, "iconitpf://cmd/show?menu=board&messageid=m1");
        // The board gets the message id as its messageId argument.
        assertEquals("m1", shown(main).getArguments().getString("messageId"));
        assertTrue(shown(main) instanceof BoardFragment);
        // The camera is shown from the icon tab.
        tap(main, R.id.tab_icon);
        link(main, "iconitpf://cmd/show?menu=camera");
        assertTrue(shown(main) instanceof CameraFragment);
    }

    /** setaccount Login switches the user and reloads the account page; Upgrade restores the histories from upgrade/; all but Login restart (Deleted and Quit after a confirmation). */
    @Test
    public void setaccountSwitchesTheAccount() throws Exception {
        AppStart app = new AppStart();
        // A saved history for u6 in the data directory; after the upgrade for u6, exactly this one
        // entry is expected.
        new File(app.dataDir, "histories").mkdirs();
        Files.write(new File(app.dataDir, "histories/u6.json").toPath(), ("[{\"opTime\":\"2025-01-02T10:30:00+0900\","
                + "\"source\":{\"type\":\"QR\",\"rawData\":\"http://www.vendor.example/\"},\"title\":\"V\"}]")
                .getBytes(StandardCharsets.UTF_8));
        MainActivity main = sheet(app);
        String before = User.getInstance().getDranelioId();
        link(main, "iconitpf://cmd/setaccount?id=zz&reason=Login&iconSheetRev=1&noticeRev=1"); // no id: ignored
        assertEquals(before, User.getInstance().getDranelioId());
        // Login switches the user, stores the revision and posts the account page again, with no
        // restart.
        link(main, "iconitpf://cmd/setaccount?id=" + DranelioParser.encodeDranelioId("u5")
                + "&reason=Login&iconSheetRev=3&noticeRev=4");
        assertEquals("u5", User.getInstance().getDranelioId());
        assertEquals("3", SettingsV4.getInstance().getIconSheetRevision());
        assertEquals(PF + "account/", body(posted(top(main)))[0]);

        link(main, "iconitpf://cmd/setaccount?id=" + DranelioParser.encodeDranelioId("u6") + "&reason=Upgrade");
        // Upgrade restarts through BootActivity without asking first.
        assertTrue(AppStart.next() instanceof BootActivity);
        assertEquals("u6", User.getInstance().getDranelioId());
        assertEquals(1, HistoryManager.getInstance().getHistory().size());

        // Deleted and Quit ask first; ok confirms, and only then does the restart follow with the
        // new user.
        String[][] reasons = { { "Deleted", "u7" }, { "Quit", "u8" } };
        for (String[] r : reasons) {
            // Starts the app again for each reason, after the restart of the previous round.
            main = sheet(app);
            link(main, "iconitpf://cmd/setaccount?id=" + DranelioParser.encodeDranelioId(r[1]) + "&reason=" + r[0]);
            ok();
            assertEquals(r[1], User.getInstance().getDranelioId());
            assertTrue(r[0], AppStart.next() instanceof BootActivity);
        }
    }

    /** createshortcut confirms, fetches the icon from the stub and installs a shortcut to BootActivity; no image: a toast. */
    @Test
    public void createshortcutInstallsAShortcutToTheBoot() throws Exception {
        AppStart app = new AppStart();
        // Only u9 gets an icon file. u0 has none, which leads to the single toast counted below.
        new File(app.dataDir, "icons").mkdirs();
        FileOutputStream png = new FileOutputStream(new File(app.dataDir, "icons/u9.png"));
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        png.close();
        MainActivity main = sheet(app);
        for (String id : new String[] { "u0", "u9" }) {
            link(main, "iconitpf://cmd/createshortcut?icontype=Icon&type=Web&caption=Nine&id="
                    + DranelioParser.encodeDranelioId(id));
            ok();
            // Waits for either outcome without asserting which one; the checks follow after both
            // rounds.
            AppStart.waitFor(new AppStart.Until() {
                public boolean done() {
                    return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                            || ShadowToast.getLatestToast() != null;
                }
            });
        }
        assertEquals(1, ShadowToast.shownToastCount()); // u0 has no image
        // The install broadcast carries the caption as its name, plus a launch intent for
        // BootActivity with the id and the fromShortCut flag.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals("Nine", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent launch = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(BootActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("u9", launch.getStringExtra("dranelioId"));
        assertTrue(launch.getBooleanExtra("fromShortCut", false));
        // The confirmation screen is the activity that was started.
        assertEquals("ConfirmActivity", outcome(main));
    }

    /** Set/get/clear local notifications; the alarm reaches TimerReceiver, which posts the notification to BootActivity; the boot and update receivers re-arm. */
    @Test
    public void localNotificationsAreScheduledPostedAndRearmed() throws Exception {
        MainActivity main = sheet(new AppStart());
        WebViewUI ui = top(main);
        link(main, "iconitpf://cmd/setlocalnotification?n=" + URLEncoder.encode("{\"dranelioId\":\"u3\",\"type\":\"Web\","
                + "\"caption\":\"C\",\"callback\":\"cb\",\"notifications\":[{\"datetime\":\"202501021030\",\"message\":\"M\"}]}", "UTF-8"));
        // The callback reports the scheduled times without their messages, while
        // getlocalnotification returns them with messages.
        assertEquals("javascript:cb({\"notifications\":[{\"datetime\":\"202501021030\"}]});", js(ui));
        link(main, "iconitpf://cmd/getlocalnotification?iconitid=u3&callback=cb2");
        assertEquals("javascript:cb2({\"notifications\":[{\"datetime\":\"202501021030\",\"message\":\"M\"}]});",
                js(ui));

        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarm = shadowOf(alarms).getNextScheduledAlarm().operation;
        // For a boot and then a package update: the alarm is cancelled, the broadcast is sent to
        // this package only, and exactly one alarm must be armed again.
        for (Intent event : new Intent[] { new Intent(Intent.ACTION_BOOT_COMPLETED), new Intent(Intent.ACTION_MY_PACKAGE_REPLACED) }) {
            alarms.cancel(alarm);
            main.sendBroadcast(event.setPackage(main.getPackageName()));
            AppStart.idle();
            assertEquals(event.getAction(), 1, shadowOf(alarms).getScheduledAlarms().size());
            alarm = shadowOf(alarms).getNextScheduledAlarm().operation;
        }
        alarm.send(); // the due time is past: TimerReceiver posts it
        final NotificationManager notes = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return shadowOf(notes).getAllNotifications().size() == 1;
            }
        }));
        Notification posted = shadowOf(notes).getAllNotifications().get(0);
        // The notification opens BootActivity with the icon's dranelio id.
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(BootActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("u3", open.getStringExtra("dranelioId"));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty()); // nothing left to wait for

        // A second notification is set with a far later due time; clear then removes every alarm
        // and calls back with no argument.
        link(main, "iconitpf://cmd/setlocalnotification?n=" + URLEncoder.encode("{\"dranelioId\":\"u4\",\"callback\":\"cb3\","
                + "\"notifications\":[{\"datetime\":\"209901021030\",\"message\":\"M\"}]}", "UTF-8"));
        link(main, "iconitpf://cmd/clearlocalnotification?callback=cb4");
        assertEquals("javascript:cb4();", js(ui));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    /** getloc hands the location from LocationManager to the page; location off shows the settings dialog. */
    @Test
    public void getlocCallsBackTheLocation() throws Exception {
        MainActivity main = sheet(new AppStart());
        WebViewUI ui = top(main);
        LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // With location off, getloc shows the settings dialog instead of calling back.
        shadowOf(locations).setLocationEnabled(false);
        link(main, "iconitpf://cmd/getloc?mode=auto&callback=cb");
        assertEquals(main.getString(R.string.location_unsettings_message),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        link(main, "iconitpf://cmd/getloc?mode=auto&callback=cb");
        // A GPS fix at 35.5, 139.25 stamped with the current time; the callback reports latitude
        // as name and longitude as value.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.5);
        here.setLongitude(139.25);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        AppStart.idle();
        assertEquals("javascript:cb({\"name\":\"35.5\",\"value\":\"139.25\"});", js(ui));
    }

    /** The other commands reach their handlers. */
    @Test
    public void otherIssuesCommandsReachTheirHandlers() throws Exception {
        MainActivity main = sheet(new AppStart());
        WebViewUI ui = top(main);
        // Each row is a command and its expected outcome as read by outcome; the purchase row
        // expects a toast text.
        String[][] cases = { { "editimage?mode=gallery&callback=cb", Intent.ACTION_PICK },
                { "editmovie?maxsec=10&callback=cb", "VideoRecordActivity" },
                { "uploadimage?mode=gallery&callback=cb", Intent.ACTION_PICK },
                { "uploadmovie?maxsize=1&callback=cb", Intent.ACTION_PICK },
                { "purchase?productId=m1&token=t&callback=cb", "課金の接続に失敗しています" } };
        for (String[] c : cases) {
            link(main, "iconitpf://cmd/" + c[0]);
            assertEquals(c[0], c[1], outcome(main));
        }
        // showad adds one view to the page's layout container, and hidead removes it again.
        link(main, "iconitpf://cmd/showad?unitid=u");
        assertEquals(1, ui.getLayoutContainer().getChildCount());
        link(main, "iconitpf://cmd/hidead");
        assertEquals(0, ui.getLayoutContainer().getChildCount());
    }

    /** The web view and text viewer reached from actions; WebViewActivity runs commands only with the webui extra. */
    @Test
    public void webViewAndTextViewerFromActions() throws Exception {
        MainActivity main = sheet(new AppStart());
        link(main, "iconitpf://action?type=text&text=hello&title=T");
        // The text action opens the text screen with the text shown.
        assertEquals("hello", ((TextView) AppStart.next().findViewById(R.id.text_data_text)).getText().toString());

        link(main, "iconitpf://action?type=webview&url=http%3A%2F%2Fwww.vendor.example%2Fp&nav=true");
        // Peeks at the started intent without taking it, so it can be reused below with the webui
        // extra.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        WebViewActivity web = (WebViewActivity) AppStart.next();
        WebViewUI page = top(web);
        assertEquals("http://www.vendor.example/p", js(page));
        // Without the webui extra, an iconitpf command is left to the web view.
        assertFalse(page.webViewClient.shouldOverrideUrlLoading(page.webView, "iconitpf://cmd/gettoken?type=notification&callback=cb"));

        // The same intent with webui=true; now the command runs and calls back.
        web = Robolectric.buildActivity(WebViewActivity.class, new Intent(started).putExtra("webui", true)).setup().get();
        AppStart.idle();
        page = top(web);
        // Direct calls bypass link, so the click times are cleared here by hand.
        WebCommand.resetClickTimes();
        assertTrue(page.webViewClient.shouldOverrideUrlLoading(page.webView, "iconitpf://cmd/gettoken?type=notification&callback=cb"));
        assertEquals("javascript:cb('" + SettingsV4.getInstance().getNotification().getToken() + "');",
                js(page));
    }

    /** The debounce: a second action link within 300 ms and a second command within 500 ms are dropped; forced=1 passes. */
    @Test
    public void repeatedLinksAreDropped() throws Exception {
        MainActivity main = sheet(new AppStart());
        WebViewUI ui = top(main);
        WebCommand.resetClickTimes();
        // Two action links and two commands in quick succession: each is taken, but only the first
        // of each pair runs.
        String[] links = { "iconitpf://action?type=text&text=a", "iconitpf://action?type=text&text=b",
                "iconitpf://cmd/setrev?type=iconSheetRev&rev=1", "iconitpf://cmd/setrev?type=iconSheetRev&rev=2" };
        for (String url : links) {
            assertTrue(ui.webViewClient.shouldOverrideUrlLoading(ui.webView, url));
        }
        // rev=2 came within 500 ms of rev=1 and was dropped.
        assertEquals("1", SettingsV4.getInstance().getIconSheetRevision());
        // forced=1 passes even though it comes right after.
        ui.webViewClient.shouldOverrideUrlLoading(ui.webView, "iconitpf://cmd/setrev?type=iconSheetRev&rev=3&forced=1");
        assertEquals("3", SettingsV4.getInstance().getIconSheetRevision());
        assertEquals("TextActivity", outcome(main));
        // Only one text screen was started; outcome took it, and none is left.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Starts the app and opens the icon sheet tab, whose page is posted. */
    static MainActivity sheet(AppStart app) throws InterruptedException {
        MainActivity main = app.main();
        tap(main, R.id.tab_icon);
        // Returns only once the sheet's page has been posted.
        posted(top(main));
        return main;
    }

    /** The script the app ran in the page last. */
    static String js(WebViewUI ui) {
        // Callbacks run as javascript: URLs, so the last loaded URL is the last callback.
        return shadowOf(ui.webView).getLastLoadedUrl();
    }

    /** Presses OK on the dialog shown. */
    static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
    }

    /**
     * Returns the file's text in the app's data directory, or "" when the file does not exist.
     */
    static String read(AppStart app, String name) throws IOException {
        File file = new File(app.dataDir, name);
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** Types the text into the input screen and submits it; returns the error shown, or null. */
    static String submit(BaseFragmentActivity input, String text) {
        ((EditText) input.findViewById(R.id.web_data_input_text)).setText(text);
        // The action button submits the text.
        input.getActionButton().performClick();
        AppStart.idle();
        // A refused value shows a dialog fragment, whose message argument is returned after
        // dismissing it; otherwise the screen must be finishing.
        for (Fragment f : input.getFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                ((DialogFragment) f).dismiss();
                AppStart.idle();
                return f.getArguments().getString("message");
            }
        }
        assertTrue(input.isFinishing());
        return null;
    }

    /**
     * Finds a view of the given type under the given view, using the search AdJobsTest uses.
     */
    static <T extends View> T find(View view, Class<T> type) {
        return AdJobsTest.find(view, type);
    }

    /** What the app did last: the activity it started (its class or action), the dialog it shows, or its toast. */
    static String outcome(Activity activity) {
        // Idles first, so the effects of the last step have run.
        AppStart.idle();
        // getNextStartedActivity takes the intent off the queue, so each started activity is
        // reported once.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started != null) {
            // An explicit intent gives its class name without the package, so jp.x.TextActivity
            // gives TextActivity; an implicit intent gives its action.
            return started.getComponent() != null ? started.getComponent().getClassName().replaceAll(".*\\.", "")
                    : started.getAction();
        }
        // A dialog shown is dismissed, so it does not linger into the next case.
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                ((DialogFragment) f).dismiss();
                AppStart.idle();
                return f.getClass().getSimpleName();
            }
        }
        // With neither a started activity nor a dialog, the text of the latest toast, which may be
        // one shown earlier.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The fragment pushed over the tabs, or the tab's. */
    static Fragment shown(Activity activity) {
        // fragment_container holds screens pushed over the tabs; when it is empty, the tab's
        // fragment in contentContainer is taken.
        Fragment f = activity.getFragmentManager().findFragmentById(R.id.fragment_container);
        return f != null ? f : activity.getFragmentManager().findFragmentById(R.id.contentContainer);
    }

    static void tap(MainActivity main, int id) throws InterruptedException {
        Thread.sleep(350); // the tab bar and the More menu drop clicks within 300 ms of the last
        // The id is looked up in the tab fragment's view first, so a More or QR-maker item is
        // found there; otherwise it is looked up in the whole activity, which holds the tab bar.
        View shown = main.getFragmentManager().findFragmentById(R.id.contentContainer).getView().findViewById(id);
        (shown != null ? shown : main.findViewById(id)).performClick();
        AppStart.idle();
    }

    /** The page hands a link to the app. */
    static boolean link(MainActivity main, String url) {
        // Clears the debounce, so every linked URL is handled however quickly tests send them.
        WebCommand.resetClickTimes();
        WebViewUI ui = top(main);
        // The return value says whether the app took the link; false leaves it to the web view.
        boolean handled = ui.webViewClient.shouldOverrideUrlLoading(ui.webView, url);
        AppStart.idle();
        return handled;
    }

    /** The last page posted: url and body. */
    static String[] body(WebViewUI ui) {
        // Index 0 is the post URL, and index 1 is the body as UTF-8 text.
        return new String[] { post(ui).getLastPostUrl(), new String(post(ui).getLastPostData(), StandardCharsets.UTF_8) };
    }

    /** The top page of the web screen shown (a pushed one first, else the tab's). */
    static WebViewUI top(Activity activity) {
        // Unlike shown, a pushed fragment that is not a web screen is passed over for the tab's
        // fragment; a tab that is not a web screen fails with a cast error.
        Fragment f = activity.getFragmentManager().findFragmentById(R.id.fragment_container);
        if (!(f instanceof WebViewFragment)) {
            f = activity.getFragmentManager().findFragmentById(R.id.contentContainer);
        }
        // onRefresh is used here to reach the fragment's page stack, and its top page is returned.
        return ((WebViewFragment) f).onRefresh().getTopView();
    }

    static ShadowPostingWebView post(WebViewUI ui) {
        // The web view's shadow is the posting one, which records the posted URLs and bodies.
        return (ShadowPostingWebView) Shadow.extract(ui.webView);
    }

    static WebViewUI posted(final WebViewUI ui) {
        // A page counts as posted once the recorded post URL equals the page's own lastUrl.
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return ui.lastUrl.equals(post(ui).getLastPostUrl());
            }
        }));
        return ui;
    }
}
