/*
 * Tests of the app's network layer against the stub server, which answers from files in
 * app.dataDir: push.json, server.properties, icons/, media/ and quit.txt. Each test seeds those
 * files with write, then starts a real request from a screen or from ImageConnectCacheManagerV4
 * and polls with waitFor until the app's own callbacks have applied the answer. The cases cover a
 * JSON post, a raw image upload, an image GET with a 304 revalidation, a non-OK server status,
 * revision-driven badges, and an ended account that wipes local data. start runs before every
 * test, so each one has a fresh AppStart.
 */
package jp.dranelio.jp_barcodereader.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.dranelio.jp_barcodereader.AppStart;
import jp.dranelio.jp_barcodereader.AppTestRunner;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.AppSettingsActivity;
import jp.dranelio.jp_barcodereader.activity.ImageUploadActivity;
import jp.dranelio.jp_barcodereader.activity.MainActivity;
import jp.dranelio.jp_barcodereader.fragment.HistoryFragment;
import jp.dranelio.jp_barcodereader.fragment.NotificationSettingsFragment;
import jp.dranelio.jp_barcodereader.model.history.HistoryManager;
import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;
import jp.dranelio.jp_barcodereader.model.user.User;

/**
 * The network layer against the running stub server: each kind of request the app makes goes
 * ConnectFragmentV4 / ImageConnectCacheManagerV4 → ConnectClientController → ConnectClient →
 * MyAsyncTaskImpl and its answer comes back through the app's callbacks; then the reply envelope's rules.
 */
@RunWith(AppTestRunner.class)
public class ConnectJobsTest {

    private AppStart app;

    @Before
    public void start() throws IOException {
        app = new AppStart();
    }

    @Test
    public void jsonPostOverHttpsComesBackToTheFragment() throws Exception {
        // The server's record says tok1 is "On", so asking for tok1's status must end with the
        // message state enabled and tok1 saved as the token.
        write("push.json", "{\"tok1\":{\"status\":\"On\"}}");
        notificationSettings().requestNotificationStatus("tok1");
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return SettingsV4.getInstance().getNotification().isEnableMessageState();
            }
        }));
        assertEquals("tok1", SettingsV4.getInstance().getNotification().getToken());
    }

    @Test
    public void rawUploadReturnsTheStoredFileId() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        // A 40x30 JPEG in the cache directory is the picture handed to the upload screen.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageUploadActivity.class)
                .setData(Uri.fromFile(picture)).putExtra("isWebView", false);
        final ImageUploadActivity activity = Robolectric.buildActivity(ImageUploadActivity.class, intent).setup().get();
        AppStart.idle();
        activity.findViewById(R.id.button_next).performClick();
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return activity.isFinishing();
            }
        }));
        // The result intent's fileId names the stored file under media/, and decoding it back
        // gives width 40, the width that was uploaded.
        Intent result = shadowOf(activity).getResultIntent();
        String fileId = result.getStringExtra("fileId");
        Bitmap stored = BitmapFactory.decodeFile(new File(app.dataDir, "media/" + fileId).getPath());
        assertEquals(40, stored.getWidth());
    }

    @Test
    public void imageGetOverHttpIsDecodedAndOnly200CountsAsSuccess() throws Exception {
        File icons = new File(app.dataDir, "icons");
        icons.mkdirs();
        // The stub server serves the icon from icons/ under its id with a .png suffix.
        FileOutputStream out = new FileOutputStream(new File(icons, "abc0000001.png"));
        Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The first fetch goes through the cache and must return 200 with a decoded image and a
        // Last-Modified value.
        ImageConnect first = fetch(new ImageConnect("abc0000001"), false);
        assertEquals(200, first.responseCode);
        assertNotNull(first.img);
        assertNotNull(first.modified);
        // the same request with the Last-Modified it got is answered 304: no success, no image
        ImageConnect again = new ImageConnect("abc0000001");
        again.modified = first.modified;
        again = fetch(again, true);
        assertEquals(304, again.responseCode);
        assertNull(again.img);
    }

    @Test
    public void serverStatusOtherThanOkShowsTheServerMessageInsteadOfTheResult() throws Exception {
        // A status other than OK makes the server's message appear in place of the result.
        write("server.properties", "status=Maintenance\nmessage=Back at noon\n");
        // The state is set to true first; the final assertion checks that it is still true once
        // the message is showing.
        SettingsV4.getInstance().getNotification().setMessageState(true);
        notificationSettings().requestNotificationStatus("tok1");
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing() && "Back at noon".equals(String.valueOf(shadowOf(dialog).getMessage()));
            }
        }));
        assertTrue(SettingsV4.getInstance().getNotification().isEnableMessageState());
    }

    @Test
    public void clientRevisionsSetTheNewBadges() throws Exception {
        // Revisions 7 and 3 must turn on both new marks in settings.
        write("server.properties", "noticeRev=7\niconSheetRev=3\n");
        notificationSettings().requestNotificationStatus("tok1");
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return SettingsV4.getInstance().hasNewMark_notice();
            }
        }));
        assertTrue(SettingsV4.getInstance().hasNewMark_iconSheet());
    }

    @Test
    public void quitWipesLocalDataAndRegistersPushAgain() throws Exception {
        MainActivity main = app.main();
        User.getInstance().setDranelioId("q000000001");
        HistoryManager.getInstance().add(new BaseIconV4());
        assertFalse(HistoryManager.getInstance().getHistory().isEmpty());
        SettingsV4.getInstance().getNotification().setToken("tokQ");
        SettingsV4.getInstance().getNotification().setMessageState(true);
        // quit.txt lists the id that the server treats as an ended account.
        write("quit.txt", "q000000001\n");
        Thread.sleep(350); // the tab bar drops taps within 300 ms of the last
        main.findViewById(R.id.tab_board).performClick(); // the board asks the server, which has ended the account
        // The dialog must show exactly this string resource.
        final String told = main.getString(R.string.sixth);
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing() && told.equals(String.valueOf(shadowOf(dialog).getMessage()));
            }
        }));
        // The id is reset to the empty string and the history is cleared.
        assertEquals("", User.getInstance().getDranelioId());
        assertTrue(HistoryManager.getInstance().getHistory().isEmpty());
        String flags = new String(Files.readAllBytes(new File(app.dataDir, "push.json").toPath()), StandardCharsets.UTF_8);
        // Whitespace is stripped before matching, so the check holds however push.json is laid
        // out: tokQ is registered again as "On", and the ended id appears nowhere.
        assertTrue(flags, flags.replaceAll("\\s", "").contains("\"tokQ\":{\"status\":\"On\"") && !flags.contains("q000000001"));
        // OK opens the history, as the dialog says
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.contentContainer) instanceof HistoryFragment);
    }

    /** The notification settings screen (a ConnectFragmentV4 that is its controller's response) in the settings activity. */
    private static NotificationSettingsFragment notificationSettings() {
        // setup() creates, starts and resumes the activity before the fragment is opened in it.
        AppSettingsActivity activity = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        NotificationSettingsFragment fragment = new NotificationSettingsFragment();
        activity.openFragment(fragment, null, true, null);
        AppStart.idle();
        return fragment;
    }

    /** Asks the app's image cache for the icon (through its cache, or bypassing it) and waits for the answer. */
    private static ImageConnect fetch(ImageConnect connect, boolean bypassCache) throws Exception {
        // A one-element array lets the anonymous callback hand its answer back to this method.
        final ImageConnect[] answer = new ImageConnect[1];
        IConnectImageResponseV4 receiver = new IConnectImageResponseV4() {
            public ConnectRetry handleRetry(ImageConnect c, int code, Object o, ConnectRetry retry) {
                // Whatever the response code, the callback gets the same ImageConnect back, which
                // the test then inspects.
                answer[0] = c;
                return null;
            }
        };
        // bypassCache chooses requestIcon over the cached getImageBitmap path.
        if (bypassCache) {
            ImageConnectCacheManagerV4.getInstance().requestIcon(connect, receiver);
        } else {
            ImageConnectCacheManagerV4.getInstance().getImageBitmap(connect, 0, null, receiver);
        }
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return answer[0] != null;
            }
        }));
        return answer[0];
    }

    private void write(String name, String text) throws IOException {
        // The file is written as UTF-8, replacing any file of the same name.
        Files.write(new File(app.dataDir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
