/*
 * Exercises the scan-result screen. scan() parses a code with DranelioParser, hands it to the
 * CameraFragment's result path and waits for IconDetailNewDecodeResultFragment to finish loading.
 * The tests then read its views, press its buttons, or run Actions through ActionUtil and check
 * the Intent that follows. Setup writes a small local site (page.html plus a PNG icon) under
 * AppStart's data directory. The title and icon look-ups of a scanned URL read from that site. The
 * tests also cover history recording, the ID/profile codes and the register-icon upload with its
 * thumbnail.
 */
package jp.dranelio.jp_barcodereader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.provider.ContactsContract;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jp.dranelio.jp_barcodereader.AppStart;
import jp.dranelio.jp_barcodereader.AppTestRunner;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.MainActivity;
import jp.dranelio.jp_barcodereader.model.history.HistoryManager;
import jp.dranelio.jp_barcodereader.model.icon.Action;
import jp.dranelio.jp_barcodereader.model.icon.AppData;
import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;
import jp.dranelio.jp_barcodereader.model.icon.Params;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;
import jp.dranelio.jp_barcodereader.util.ActionUtil;
import jp.dranelio.jp_barcodereader.parser.DranelioParser;

/** The scan result screen, its look-ups, its register button and its action buttons. */
@RunWith(AppTestRunner.class)
public class ResultJobsTest {

    /**
     * Symbol-type numbers given to setSymbolType. A JAN result fills shopTitle instead of
     * textView.
     */
    static final int QR = 1;
    static final int JAN = 4;

    /**
     * Holds dataDir, where the site files, media uploads and registered-icons.json live.
     */
    AppStart app;
    MainActivity main;

    @Before
    public void start() throws Exception {
        app = new AppStart();
        File site = new File(app.dataDir, "sites/www.help.example");
        site.mkdirs();
        // A 60×40 PNG that each page's link rel="icon" points at (/i.png). waitForIcon waits for
        // it to show.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", new File(site, "i.png"));
        // page.html exists before the app starts, so the first URL scan's look-up finds its title.
        page("page.html", "Help page");
        main = app.main();
    }

    @Test
    public void resultOfEachKindShowsItsDataLooksItUpAndIsRecorded() throws Exception {
        IconDetailNewDecodeResultFragment url = scan("http://www.help.example/page.html", QR);
        // The title view shows the <title> of the fetched page.
        assertEquals("Help page", text(url, R.id.titleTextView));
        waitForIcon(url);

        // Pairs of raw code and the text expected in textView. The MECARD and vCard lines carry
        // labels with a full-width colon "：", and the vCard shows FN as the name.
        String[][] kinds = {
            { "MATMSG:TO:a@b.example;SUB:Hi;BODY:Yo;;", "a@b.example\nHi\nYo" },
            { "MECARD:N:Sato,Taro;TEL:0312345678;EMAIL:t@x.example;;",
                "Name：Sato,Taro\nPhone：0312345678\nMail：t@x.example" },
            { "BEGIN:VCARD\r\nVERSION:3.0\r\nN:Sato;Taro\r\nFN:Taro Sato\r\nTEL;TYPE=HOME:0311112222\r\nEND:VCARD",
                "Name：Taro Sato\nPhone：0311112222" },
            { "hello world", "hello world" },
        };
        for (String[] kind : kinds) {
            assertEquals(kind[1], text(scan(kind[0], QR), R.id.textView));
        }
        // A JAN code shows its digits in shopTitle instead of textView.
        assertEquals("4901234567894", text(scan("4901234567894", JAN), R.id.shopTitle));
        // 6 = 1 URL + 4 kinds + 1 JAN; each scan so far adds one history entry.
        assertEquals(6, HistoryManager.getInstance().getHistory().size());

        // a page the look-up could not read: 5 s later info/url/ is asked for its title
        IconDetailNewDecodeResultFragment later = scan("http://www.help.example/later.html", QR);
        // The page is written only after the scan, so the first look-up fails. The looper is then
        // advanced the 5 s after which the title is asked again.
        page("later.html", "Later page");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(AppStart.waitFor(titled(later, "Later page")));

        // the app's own ID code is added for the user (icon/add/) and recorded; a profile code is
        // exchanged (user/exchange/) and, being a profile, not recorded
        String id = "dranelio://i/" + DranelioParser.encodeDranelioId("ID0042");
        scan(id, QR);
        // Index 0 is the newest history entry; it must be the ID code and carry a dranelio ID.
        BaseIconV4 entry = HistoryManager.getInstance().getHistory().get(0);
        assertEquals(id, entry.getSource().getRawData());
        assertNotNull(entry.getDranelioId());
        String profile = DranelioParser.encodeProfile("ID0077", "Nick", "", "", "");
        // A profile result does not stay on screen: its fragment is already detached when scan
        // returns. The history top is still the ID code.
        assertEquals(null, scan(profile, QR).getActivity());
        assertEquals(id, HistoryManager.getInstance().getHistory().get(0).getSource().getRawData());
        // The exchanged profile code is written to registered-icons.json in the data directory.
        String registered = new String(Files.readAllBytes(new File(app.dataDir, "registered-icons.json").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(registered.contains(profile));
    }

    @Test
    public void registerIconUploadsTheThumbnailThenOpensTheAddPage() throws Exception {
        IconDetailNewDecodeResultFragment url = scan("http://www.help.example/page.html", QR);
        waitForIcon(url);
        // Pressing register starts the upload, and the add page opens afterwards, so the test
        // waits for a WebViewFragment.
        url.getView().findViewById(R.id.waitToRegisterButton).performClick();
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return main.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof WebViewFragment;
            }
        }));
        // The web page gets its target as "url" and its POST body as "post".
        android.os.Bundle page = main.getFragmentManager().findFragmentById(R.id.fragment_container).getArguments();
        assertTrue(page.getString("url").endsWith("/icon/add/"));
        assertTrue(page.getString("post"), page.getString("post").contains("\"op\":\"Add\""));
        // Takes the iconImage value from the JSON body; a file with that name must exist under
        // media/, so the thumbnail was uploaded before the page opened.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"iconImage\":\"([^\"]+)\"")
                .matcher(page.getString("post"));
        assertTrue(page.getString("post"), m.find());
        assertTrue(new File(app.dataDir, "media/" + m.group(1)).isFile());
    }

    @Test
    public void resultButtonsEndInTheirIntents() throws Exception {
        IconDetailNewDecodeResultFragment mail = scan("MATMSG:TO:a@b.example;SUB:Hi;BODY:Yo;;", QR);
        // Item 0 of the mail dialog composes a mailto with subject and body; item 1 adds the
        // address to contacts.
        click(mail, R.id.mailActionButton, 0);
        assertEquals("mailto:a@b.example?subject=Hi&body=Yo", started().getDataString());
        click(mail, R.id.mailActionButton, 1);
        assertEquals("a@b.example", started().getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        click(scan("MATMSG:TO:a@b.example;SUB:Q&A;BODY:Tea & cake;;", QR), R.id.mailActionButton, 0);
        // "&" and spaces are percent-encoded in the mailto: "Q&A" becomes "Q%26A" and "Tea & cake"
        // becomes "Tea%20%26%20cake".
        assertEquals("mailto:a@b.example?subject=Q%26A&body=Tea%20%26%20cake", started().getDataString());

        click(scan("http://www.help.example/page.html", QR), R.id.urlTextButton, 0);
        assertEquals("http://www.help.example/page.html", started().getDataString());

        // Item 1 of the shop dialog opens a vendor page whose url ends with the JAN digits.
        click(scan("4901234567894", JAN), R.id.shopActionButton, 1);
        assertEquals("http://www.vendor.example/p/amazon/4901234567894", started().getDataString());

        // With item -1 there is no dialog: the button starts ACTION_INSERT_OR_EDIT directly, with
        // name, phone and email extras.
        click(scan("MECARD:N:Sato,Taro;TEL:0312345678;EMAIL:t@x.example;;", QR), R.id.addressActionButton, -1);
        Intent contact = started();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, contact.getAction());
        assertEquals("Sato,Taro", contact.getStringExtra("name"));
        assertEquals("0312345678", contact.getStringExtra("phone"));
        assertEquals("t@x.example", contact.getStringExtra("email"));
    }

    @Test
    public void actionsFromPagesAndIconsEndInTheirIntentsOrScreens() throws Exception {
        // The Tel dialog offers item 0 to call, item 1 to send SMS and item 2 to add a contact.
        perform(action("Tel", "0312345678"), 0);
        assertEquals(Intent.ACTION_CALL + " tel:0312345678", describe(started()));
        perform(action("Tel", "0312345678"), 1);
        assertEquals(Intent.ACTION_SENDTO + " smsto:0312345678", describe(started()));
        perform(action("Tel", "0312345678"), 2);
        assertEquals("0312345678", started().getStringExtra(ContactsContract.Intents.Insert.PHONE));

        Action select = action("TelSelect", null);
        select.getParams().setTel(new String[] { "0311112222", "0333334444" });
        // Item 1 picks the second number, 0333334444, and item 0 of the following dialog calls it.
        perform(select, 1);
        choose(0);
        assertEquals(Intent.ACTION_CALL + " tel:0333334444", describe(started()));
        select = action("MailSelect", null);
        select.getParams().setEmail(new String[] { "a@b.example", "c@d.example" });
        perform(select, 1);
        choose(0);
        // A mail chosen this way is sent with an empty subject and body.
        assertEquals(Intent.ACTION_SENDTO + " mailto:c@d.example?subject=&body=", describe(started()));

        // Confirm "No" skips the dialog, and the upper-case "HTTP" scheme comes out as "http".
        Action direct = action("URL", "HTTP://www.help.example/page.html");
        direct.getParams().setConfirm("No");
        perform(direct, -1);
        assertEquals(Intent.ACTION_VIEW + " http://www.help.example/page.html", describe(started()));
        perform(action("Map", "Tokyo"), -1);
        // A Map action asks for a geo URI with the place as its query.
        assertEquals(Intent.ACTION_VIEW + " geo:0,0?q=Tokyo", describe(started()));

        perform(action("Birthday", "1990-05-17"), -1);
        Intent event = started();
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.setTimeInMillis(event.getLongExtra("beginTime", 0));
        // Calendar.MONTH is zero-based, so "1990-05-17" gives 1990 4 17.
        assertEquals("vnd.android.cursor.item/event 1990 4 17", event.getType() + " " + day.get(java.util.Calendar.YEAR)
                + " " + day.get(java.util.Calendar.MONTH) + " " + day.get(java.util.Calendar.DAY_OF_MONTH));

        Action book = action("AddressBook", null);
        book.getParams().setLastName("Sato");
        book.getParams().setFirstName("Taro");
        book.getParams().setTel(new String[] { "", "0311112222" });
        perform(book, -1);
        Intent contact = started();
        // The name is last name then first name. The empty first phone leaves the "phone" extra
        // null, and the second number goes to "secondary_phone".
        assertEquals("Sato Taro " + null + " 0311112222", contact.getStringExtra("name") + " "
                + contact.getStringExtra("phone") + " " + contact.getStringExtra("secondary_phone"));

        Action app = action("Appli", null);
        AppData android = new AppData();
        android.setType("Android");
        android.setPackageName("app.example");
        android.setUrl("http://www.appmaker.example/app");
        app.getParams().setPlatform(new ArrayList<AppData>(java.util.Collections.singletonList(android)));
        // While the package is not installed, the Android platform entry opens its url.
        perform(app, -1);
        assertEquals(Intent.ACTION_VIEW + " http://www.appmaker.example/app", describe(started()));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("app.example");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "app.example";
        info.activityInfo.name = "app.example.Main";
        PackageInfo installed = new PackageInfo();
        installed.packageName = "app.example";
        shadowOf(main.getPackageManager()).installPackage(installed);
        // The package is now known but has no launcher activity, so the url opens again.
        perform(app, -1); // installed without a launcher screen: its page opens
        assertEquals(Intent.ACTION_VIEW + " http://www.appmaker.example/app", describe(started()));
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(launcher, info);
        // Once a launcher activity resolves, that activity is started instead of the page.
        perform(app, -1);
        assertEquals("app.example.Main", started().getComponent().getClassName());

        // An unknown action type shows a dialog with the toast_unsupported_action text.
        perform(action("Hologram", "x"), -1);
        assertEquals(main.getString(R.string.toast_unsupported_action),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void functionMenuCopiesSharesShowsQrSearchesAndOpensTheExternalApp() throws Exception {
        // Both templates replace %s with the form-encoded text, so "hello world" becomes
        // "hello+world".
        SettingsV4.getInstance().getWebSearch().setParam("http://www.help.example/search?q=%s");
        SettingsV4.getInstance().getExternalApp().setTitle("Ext");
        SettingsV4.getInstance().getExternalApp().setParam("ext://open?d=%s");
        Action menu = action("Function", "hello world");
        menu.getParams().setSourceRawdata("hello world");
        menu.getParams().setSourceType("QR");
        menu.getParams().setIconType("PlainText");

        // The menu items are 0 copy, 1 share, 2 show as QR, 3 web search and 4 external app; item
        // 2 is run last.
        perform(menu, 0);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello world", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        perform(menu, 1);
        // The started intent is a chooser; the ACTION_SEND with the text sits inside it as
        // EXTRA_INTENT.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " hello world", share.getAction() + " " + share.getStringExtra(Intent.EXTRA_TEXT));
        perform(menu, 3);
        assertEquals("http://www.help.example/search?q=hello+world", started().getDataString());
        perform(menu, 4);
        assertEquals("ext://open?d=hello+world", started().getDataString());
        perform(menu, 2);
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return main.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof QRDisplayFragment;
            }
        }));
    }

    // --- helpers ---

    static Action action(String type, String data) {
        // Builds a bare Action of the given type, with new Params whose data is the given value;
        // callers set the other params.
        Action action = new Action();
        action.setType(type);
        action.setParams(new Params());
        action.getParams().setData(data);
        return action;
    }

    /** Runs the action as the app's screens do; item >= 0 picks that item of the dialog it opens. */
    void perform(Action action, int item) {
        // Runs the action the same way the app's screens do. Idling afterwards lets the intent or
        // dialog it starts settle.
        ActionUtil.executeAction(main, action);
        if (item >= 0) {
            choose(item);
        }
        AppStart.idle();
    }

    static void click(IconDetailNewDecodeResultFragment f, int id, int item) {
        // Resets blockUntil before every click; scan() does the same once a result is ready.
        f.blockUntil = 0;
        f.getView().findViewById(id).performClick();
        if (item >= 0) {
            choose(item);
        }
    }

    static String describe(Intent intent) {
        // Gives "action data", for example "android.intent.action.CALL tel:0312345678".
        return intent.getAction() + " " + intent.getDataString();
    }

    static void waitForIcon(IconDetailNewDecodeResultFragment f) {
        // Reads the fragment's iconView directly and polls until the page's PNG replaces the
        // placeholder.
        final android.widget.ImageView icon = f.iconView;
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                // the page's picture, not the kind's placeholder image from the resources
                return icon.getDrawable() instanceof BitmapDrawable
                        && shadowOf(icon.getDrawable()).getCreatedFromResId() <= 0;
            }
        }));
    }

    private void page(String name, String title) throws Exception {
        // Writes a minimal HTML page with the given <title> and an icon link to /i.png,
        // overwriting any page of the same name.
        Files.write(new File(app.dataDir, "sites/www.help.example/" + name).toPath(),
                ("<html><head><title>" + title + "</title><link rel=\"icon\" href=\"/i.png\"></head></html>")
                        .getBytes(StandardCharsets.UTF_8));
    }

    /** What the camera's parse task does with a decoded code: parse it and show the result. */
    IconDetailNewDecodeResultFragment scan(String code, int symbol) throws Exception {
        // Remembers the current result so the wait below ignores it and waits for the new
        // fragment.
        final Fragment before = result();
        CameraFragment camera = (CameraFragment) main.getFragmentManager().findFragmentById(R.id.contentContainer);
        // Sets parseResult directly with the chosen symbol type, then calls the same show step the
        // camera uses.
        camera.parseResult = DranelioParser.parseBarcode(code.getBytes(StandardCharsets.UTF_8));
        camera.parseResult.setSymbolType(symbol);
        camera.showDecodeResult("From_Camera");
        // Waits until a new result fragment with a view is in the container.
        AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return result() != null && result() != before && result().getView() != null;
            }
        });
        final IconDetailNewDecodeResultFragment f = (IconDetailNewDecodeResultFragment) result();
        // Loading is done once the progress bar is GONE, or when the fragment was already
        // detached, as happens for profile codes.
        AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return f.topProgressBar.getVisibility() == View.GONE || f.getActivity() == null;
            }
        });
        f.blockUntil = 0;
        return f;
    }

    Fragment result() {
        Fragment f = main.getFragmentManager().findFragmentById(R.id.fragment_container);
        // Returns null when anything other than a result fragment is on top.
        return f instanceof IconDetailNewDecodeResultFragment ? f : null;
    }

    static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /**
     * A condition for AppStart.waitFor that holds once the title view shows the given text.
     */
    static AppStart.Until titled(final Fragment f, final String title) {
        return new AppStart.Until() {
            public boolean done() {
                return title.equals(text(f, R.id.titleTextView));
            }
        };
    }

    static Intent started() {
        // Reads from the application's shadow; each call takes the next started intent, so calls
        // match starts in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Idles before clicking so the dialog exists, and after clicking so its intent or follow-up
     * dialog is ready.
     */
    static void choose(int item) {
        AppStart.idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        AppStart.idle();
    }
}
