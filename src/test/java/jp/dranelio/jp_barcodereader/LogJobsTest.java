/*
 * Drives the app from its launch through AppStart and checks what it sends out: counted screens
 * and usage logs, a crash report kept across a process restart, and analytics hits caught by
 * ShadowTracker. Each test taps views through tap, which clicks and then idles the app twice, and
 * then waits for the request that should carry the data. waitForEnvelope polls the envelopes.json
 * file under the app's data directory until a given text shows up in it. PushJobsTest uses the
 * same helper.
 */
package jp.dranelio.jp_barcodereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import java.io.File;
import java.nio.file.Files;

import net.arnx.jsonic.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;

import jp.dranelio.jp_barcodereader.activity.MainActivity;
import jp.dranelio.jp_barcodereader.model.basic.CrashExceptionHandler;
import jp.dranelio.jp_barcodereader.model.log.LogManager;

/** Usage logs, crash reports and analytics, from the app's start. */
@RunWith(AppTestRunner.class)
public class LogJobsTest {

    @Test
    public void tabsAndScreensAreCountedAndSentWithTheNextRequestThenCleared() throws Exception {
        AppStart app = new AppStart();
        MainActivity main = app.main();
        // The notification tab and then the board tab; the test later expects "Menu" and "Board"
        // in the same envelope, so both visits must stay queued until a request goes out.
        tap(main, R.id.tab_notification);
        tap(main, R.id.tab_board);
        // Starting the board is what makes the app send a request, and that request carries the
        // queued counts and logs, including "Boot_Camera".
        tap(main, R.id.board_start_button);
        String sent = waitForEnvelope(app, "\"Board\"");
        assertTrue(sent, sent.contains("\"Menu\"") && sent.contains("Boot_Camera"));
        // Once the envelope is out, both LogManager queues must be empty again; otherwise the same
        // data would go out twice.
        assertTrue(LogManager.getInstance().viewCounts.isEmpty() && LogManager.getInstance().logs.isEmpty());
    }

    @Test
    public void crashIsSentAsExceptionWithTheFirstRequestAfterRestart() throws Exception {
        AppStart app = new AppStart();
        app.main();
        // An uncaught exception on a separate thread reaches the crash handler without failing the
        // test thread.
        Thread crashing = new Thread(new Runnable() {
            public void run() {
                throw new IllegalStateException("crash of the run");
            }
        });
        crashing.start();
        // join makes the handler finish writing the report before hasCrashReport is checked.
        crashing.join();
        assertTrue(CrashExceptionHandler.hasCrashReport());
        // The report has to outlive the process restart, because it is only sent with the first
        // request of the next run.
        AppStart.restartProcess();
        MainActivity main = app.main();
        tap(main, R.id.tab_board);
        tap(main, R.id.board_start_button);
        String sent = waitForEnvelope(app, "crash of the run");
        assertTrue(sent, sent.contains("java.lang.IllegalStateException"));
        // The report is dropped once it has been sent, so it goes out only once.
        assertFalse(CrashExceptionHandler.hasCrashReport());
    }

    @Test
    public void menuAndSettingsEventsReachTheOneAppTracker() throws Exception {
        // HITS is static and lives across tests in the sandbox, so earlier hits are cleared first.
        ShadowTracker.HITS.clear();
        AppStart app = new AppStart();
        MainActivity main = app.main();
        tap(main, R.id.tab_notification);
        tap(main, R.id.setting_menu_config_browser_id);
        Activity settings = AppStart.next();
        ViewGroup sound = (ViewGroup) settings.findViewById(R.id.layout_sound);
        // Clicks every toggle in the sound section. Only one of them is expected to produce the
        // "読み取り" hit checked below.
        for (int i = 0; i < sound.getChildCount(); i++) {
            if (sound.getChildAt(i) instanceof CompoundButton) {
                sound.getChildAt(i).performClick();
            }
        }
        // HITS is keyed by Tracker instance, so a size of 1 means the menu and settings events all
        // went to a single tracker.
        assertEquals(1, ShadowTracker.HITS.size());
        String hits = ShadowTracker.HITS.values().toString();
        // Each hit reads as the screen name, then the params sorted by key, because ShadowTracker
        // copies them into a TreeMap.
        assertTrue(hits, hits.contains("設定/アプリ設定 {&ea=Click, &ec=Menu, &t=event}"));
        assertTrue(hits, hits.contains("アプリ設定/読み取り {&ea=On, &ec=効果音, &t=event}"));
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppStart.idle();
        AppStart.idle();
    }

    /** Waits for the stub to keep an envelope holding the text; returns the envelopes kept. */
    static String waitForEnvelope(AppStart app, final String text) throws Exception {
        // The stub keeps every envelope it receives in this file.
        final File kept = new File(app.dataDir, "envelopes.json");
        // A one-element array, so the anonymous Until can hand its last read back to this method.
        final String[] json = { "" };
        AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                try {
                    // Decoding and encoding again puts the file into one JSON form before the text
                    // search. A file that does not exist yet reads as "".
                    json[0] = kept.exists() ? JSON.encode(JSON.decode(new String(Files.readAllBytes(kept.toPath()), "UTF-8"))) : "";
                } catch (Exception e) {
                    // A read or parse failure, for example on a half-written file, keeps the error
                    // text, and the next poll tries again.
                    json[0] = e.toString();
                }
                return json[0].contains(text);
            }
        });
        // The return value of waitFor is ignored here, so on a timeout this is the last read
        // without the text, and the caller's assert shows it.
        return json[0];
    }
}
