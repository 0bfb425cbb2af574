/*
 * Feeds GCM RECEIVE intents into the app the way the platform would and checks the notifications
 * the app posts. deliver resolves the receiver the manifest declares, broadcasts to it, and then
 * builds and starts the service the receiver asked for, since that service is not run on its own.
 * push cancels every notification, delivers, and polls for the notification with id 10000, which
 * these tests treat as the push notification; the ticker notification uses R.string.app_name as
 * its id. message builds the intent with the extras GCMParser reads. tap sends a notification's
 * content intent and returns the screen that stays.
 */
package jp.dranelio.jp_barcodereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import jp.dranelio.jp_barcodereader.activity.MainActivity;
import jp.dranelio.jp_barcodereader.model.basic.CrashExceptionHandler;
import jp.dranelio.jp_barcodereader.parser.DranelioParser;
import jp.dranelio.jp_barcodereader.util.NotificationHelper;

/** Push messages, from GCM's RECEIVE broadcast to the icon's detail page. */
@RunWith(AppTestRunner.class)
public class PushJobsTest {

    /** GcmReceiver → GCMIntentService; the icon of each type (or none given) from the stub, with or without a badge; the tap opens the detail page. */
    @Test
    public void pushOfEachIconTypeShowsItsIconAndOpensTheDetailPage() throws Exception {
        AppStart app = new AppStart();
        // Icons go into the stub's data directory before the app starts. The Plain type's icon
        // sits under icons/plain/, the others directly under icons/.
        icon(app, "icons/plain/a0000000p1.png");
        icon(app, "icons/a0000000p2.png");
        icon(app, "icons/a0000000p3.png");
        app.main();
        // One message per icon type, plus one with no type at all. The third and fourth both use
        // a0000000p3.
        String[][] messages = { { "NTF_MSG_DM", "Plain", "a0000000p1" }, { "NTF_MSG_GM", "Profile", "a0000000p2" },
                { "NTF_MSG_DM", null, "a0000000p3" }, { "NTF_MSG_DM", "Entity", "a0000000p3" } };
        // Each push increments badge first, so the messages carry "2", "3", "4" and "5", and
        // shown.number must match each one.
        int badge = 1;
        Notification shown = null;
        for (String[] m : messages) {
            // The caption is unique per message, so the title check below shows that this is the
            // notification for this message and not one from an earlier push.
            shown = push(message(m[0], String.valueOf(++badge), m[2], "caption " + m[2], m[1]));
            assertNotNull(m[1], shown);
            assertNotNull(m[1] + " icon", shown.getLargeIcon());
            assertEquals(badge, shown.number);
            assertEquals("caption " + m[2], shown.extras.getString(Notification.EXTRA_TITLE));
        }
        // A null badge leaves that extra empty, and the notification count falls back to 0.
        shown = push(message("NTF_MSG_DM", null, "a0000000p3", "no badge", "Entity"));
        assertEquals(0, shown.number);
        assertEquals("no badge", shown.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the last notification has to land on the detail page for its id.
        Activity main = tap(shown);
        // The detail page is the fragment in the content container. Its "url" and "post" arguments
        // show which page was loaded and for which id.
        android.app.Fragment page = main.getFragmentManager().findFragmentById(R.id.contentContainer);
        assertTrue(page.getArguments().getString("url").contains("icon/detail"));
        assertTrue(page.getArguments().getString("post").contains("a0000000p3"));
    }

    /** A message without its key is dropped; the warning it leaves goes out with the next request. */
    @Test
    public void messageWithoutKeyIsDroppedAndItsWarningIsSentWithTheNextRequest() throws Exception {
        AppStart app = new AppStart();
        MainActivity main = app.main();
        // A null key leaves "message-key" empty. That is the case the app drops with a warning.
        deliver(message(null, "2", "a0000000p1", "caption", "Plain"));
        // No notification is expected here, so the test waits for the warning report instead.
        AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return CrashExceptionHandler.hasWarningReport();
            }
        });
        AppStart.idle();
        // Id 10000 is the push notification's id, and none must have been posted.
        assertNull(shadowOf(notifications()).getNotification(10000));
        main.findViewById(R.id.tab_board).performClick();
        AppStart.idle();
        main.findViewById(R.id.board_start_button).performClick();
        // The warning goes out with the next request, which starting the board triggers.
        String sent = LogJobsTest.waitForEnvelope(app, "GCM Message is Empty!");
        assertTrue(sent, sent.contains("\"warn\""));
        // Sending the warning clears it.
        assertFalse(CrashExceptionHandler.hasWarningReport());
    }

    /** The ticker notification opens the app from the status bar too. */
    @Test
    public void tickerNotificationOpensTheApp() throws Exception {
        new AppStart().main();
        NotificationHelper.showNotification("ticker");
        AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                // The ticker is posted under the id R.string.app_name.
                return shadowOf(notifications()).getNotification(R.string.app_name) != null;
            }
        });
        assertTrue(tap(shadowOf(notifications()).getNotification(R.string.app_name)) instanceof MainActivity);
    }

    /** Taps the notification; returns the activity the app stops on. */
    private static Activity tap(Notification notification) throws Exception {
        // Fires the PendingIntent just as a tap in the status bar would.
        notification.contentIntent.send();
        Activity activity = AppStart.next();
        // A screen that finishes right away is passed over, so the loop stops on the first started
        // activity that stays.
        while (activity.isFinishing()) {
            activity = AppStart.next();
        }
        return activity;
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void icon(AppStart app, String path) throws Exception {
        File f = new File(app.dataDir, path);
        // Creates the parent folders, such as icons/plain, on the first write.
        f.getParentFile().mkdirs();
        // A blank 48×48 PNG is enough, because only the icon's presence is checked.
        ImageIO.write(new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB), "png", f);
    }

    /** The RECEIVE intent GCM sends; null extras are left out. */
    static Intent message(String key, String badge, String id, String caption, String iconType) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.putExtra("message-key", key);
        intent.putExtra("badge", badge);
        // The id is sent encoded, the same way DranelioParser encodes it. PushLogRulesTest checks
        // that the parser gives back the plain id.
        intent.putExtra("dranelioId", id == null ? null : DranelioParser.encodeDranelioId(id));
        intent.putExtra("caption", caption);
        intent.putExtra("iconType", iconType);
        return intent;
    }

    /**
     * The host's part of GCM (see deliver), then waits for the push notification; null when none comes.
     */
    static Notification push(Intent message) throws Exception {
        final NotificationManager nm = notifications();
        // Cancelling first keeps a notification from an earlier push from being taken for this
        // one.
        nm.cancelAll();
        deliver(message);
        AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return shadowOf(nm).getNotification(10000) != null;
            }
        });
        // If nothing came before waitFor gave up, this returns null, and the caller's
        // assertNotNull reports it.
        return shadowOf(nm).getNotification(10000);
    }

    /** Broadcasts the message to the receiver the manifest declares for it and starts the service it asks for. */
    private static void deliver(Intent message) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Adds the app's package name as a category on the intent, so the receiver's filter is
        // matched the way a GCM delivery would be.
        message.addCategory(app.getPackageName());
        // Takes the first matching receiver. The call fails if the manifest declares none for this
        // intent.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(message, 0);
        // Makes the broadcast explicit, so it reaches that receiver.
        message.setClassName(app, receivers.get(0).activityInfo.name);
        app.sendBroadcast(message);
        AppStart.idle();
        // The receiver only asks for a service to start. Here it is built from the recorded intent
        // and run by hand, with flags 0 and start id 1.
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started)
                .create().startCommand(0, 1);
    }
}
