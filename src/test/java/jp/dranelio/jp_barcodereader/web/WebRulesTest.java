package jp.dranelio.jp_barcodereader.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import jp.dranelio.jp_barcodereader.AppStart;
import jp.dranelio.jp_barcodereader.AppTestRunner;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.TimerReceiver;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.activity.DataWebInputActivity;
import jp.dranelio.jp_barcodereader.notify.LocalNotifications;
import jp.dranelio.jp_barcodereader.notify.LocalNotificationsParam;
import jp.dranelio.jp_barcodereader.notify.NotificationScheduler;

/** The rules the page commands rest on. */
@RunWith(AppTestRunner.class)
public class WebRulesTest {

    /** iconitpf:// links: type and command, decoded values (%XX and %uXXXX), keys without '=', duplicates. */
    @Test
    public void webParamParsesAppLinks() {
        // The host becomes the type and the first path segment the command. "a" appears twice, and
        // "flag" has no '='.
        WebParam p = new WebParam("iconitpf://cmd/gettext?a=%E3%81%82&b=%u3044%u3046&flag&a=2&Key=v");
        assertEquals("cmd", p.getType());
        assertEquals("gettext", p.getCmd());
        // findArgValue returns the first "a", while getRequestParams below keeps the later "2".
        assertEquals("あ", p.findArgValue("a"));
        assertEquals("いう", p.findArgValue("b"));
        // A key without '=' gives null, even when "none" is passed as the second argument.
        assertNull(p.findArgValue("flag", "none"));
        assertEquals("2", p.getRequestParams().get("a"));
        // Only findArgLowerValue matches "Key" case-insensitively; the plain lookup below misses
        // it.
        assertEquals("v", p.findArgLowerValue("key"));
        assertNull(p.findArgValue("key"));
        // With no path segment, the host also serves as the command.
        assertEquals("action", new WebParam("iconitpf://action?type=url").getCmd());
        assertEquals("open", new WebParam("iconitpf://webui/open?page=x/").getCmd());
    }

    /** gettext's checks, in their order: required, min, max, format (own or generic message), password confirmation. */
    @Test
    public void gettextChecksItsInput() {
        // Each of the first six rows breaks exactly one rule, so its message shows which check
        // ran. The last row passes every check together and expects no error.
        String[][] cases = { // required, minlength, maxlength, format, formatError, type, input, confirm, error
                { "true", null, null, null, null, null, "", null, "This field is required." },
                { null, "3", null, null, null, null, "ab", null, "Enter at least 3 characters." },
                { null, null, "3", null, null, null, "abcd", null, "Enter at most 3 characters." },
                { null, null, null, "^[0-9]+$", "Digits only", null, "1a", null, "Digits only" },
                { null, null, null, "^[0-9]+$", null, null, "a", null, "The input is not in the right format." },
                { null, null, null, null, null, "Password2", "pw", "pv", "The passwords do not match." },
                { "true", "2", "3", "^[0-9]+$", null, "Password2", "123", "123", null } };
        for (String[] c : cases) {
            // A fresh param and activity for each row keep one case's fields out of the next.
            WebDataInputParam param = new WebDataInputParam();
            param.title = "T";
            param.submit = "OK";
            param.callback = "cb";
            param.required = c[0];
            param.minlength = c[1];
            param.maxlength = c[2];
            param.format = c[3];
            param.formatError = c[4];
            param.type = c[5];
            BaseFragmentActivity input = Robolectric.buildActivity(DataWebInputActivity.class,
                    new Intent().putExtra("param", param)).setup().get();
            AppStart.idle();
            // Only the password row fills the confirmation field, with "pv" against the input
            // "pw".
            if (c[7] != null) {
                ((EditText) input.findViewById(R.id.web_data_input_text2)).setText(c[7]);
            }
            // The input is the assertion message, so a failure names its row. submit returns the
            // error shown, or null when the input is accepted.
            assertEquals(c[6], c[8], WebJobsTest.submit(input, c[6]));
        }
    }

    /** The schedule: the alarm comes at the next 5-minute mark; a due notification is posted once, a later one waits. */
    @Test
    public void localNotificationsFollowTheFiveMinuteSchedule() throws Exception {
        // Clears the static singleton so getInstance builds a new scheduler.
        NotificationScheduler.instance = null;
        Context app = RuntimeEnvironment.getApplication();
        LocalNotificationsParam param = new LocalNotificationsParam();
        param.dranelioId = "u1";
        param.notifications = new ArrayList<LocalNotifications>();
        // One entry is long past and is due at once; the other is far ahead and must wait.
        param.notifications.add(new LocalNotifications("202001010000", "past"));
        param.notifications.add(new LocalNotifications("209901010000", "later"));
        param.init();
        NotificationScheduler.getInstance().register(param);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
        // The trigger falls on a five-minute mark within five minutes of now; for example, 10:07
        // gives 10:10.
        assertEquals(0, at.get(Calendar.MINUTE) % 5);
        assertTrue(at.getTimeInMillis() - System.currentTimeMillis() <= 5 * 60 * 1000L);

        final NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A second run of the receiver must neither post the past entry again nor add a second
        // alarm.
        for (int i = 0; i < 2; i++) {
            new TimerReceiver().onReceive(app, new Intent());
            // Posting may happen off this thread, so this polls until a notification appears.
            AppStart.waitFor(new AppStart.Until() {
                public boolean done() {
                    return shadowOf(notes).getAllNotifications().size() > 0;
                }
            });
            assertEquals(1, shadowOf(notes).getAllNotifications().size());
            assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        }
        // After posting, the past entry's flag is false and the later entry's is true.
        assertArrayEquals(new Object[] { false, true }, NotificationScheduler.getInstance().getParams().get(0).flags.toArray());
        assertEquals("later", NotificationScheduler.getInstance().getNotifications("u1").get(1).message);
    }
}
