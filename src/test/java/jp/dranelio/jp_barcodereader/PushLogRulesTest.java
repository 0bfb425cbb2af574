/*
 * Checks the rules under push messages, usage logs and crash reports directly, without going
 * through screens. GCMParser turns intents from PushJobsTest.message into GCMMessage fields.
 * LogManager keys view counts by class plus view id, caps its log queue, and is emptied when a
 * BaseRequest is built. CrashExceptionHandler keeps a crash report and hands on the exception,
 * keeps the latest warning, and gives each report out once.
 */
package jp.dranelio.jp_barcodereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import jp.dranelio.jp_barcodereader.model.basic.CrashExceptionHandler;
import jp.dranelio.jp_barcodereader.model.basic.CrashInformation;
import jp.dranelio.jp_barcodereader.model.basic.CrashWarningInformation;
import jp.dranelio.jp_barcodereader.model.json.request.BaseRequest;
import jp.dranelio.jp_barcodereader.model.log.LogManager;

/** The rules under push messages, usage logs and crash reports. */
@RunWith(AppTestRunner.class)
public class PushLogRulesTest {

    @Test
    public void gcmMessageTakesTextFromItsKeyAndKeepsTheRestWithoutBadge() {
        // For a known key, the text comes from the matching string resource. The other extras are
        // copied over, and the badge is parsed to an int.
        GCMMessage gm = GCMParser.parse(PushJobsTest.message("NTF_MSG_GM", "7", "a0000000p1", "cap", "Plain"));
        assertEquals(MyApplication.getResourceString(R.string.ntf_msg_gm), gm.messageText);
        assertEquals(7, gm.badge);
        // deDranelioId is the decoded form of the encoded id that message put into the intent.
        assertEquals("a0000000p1", gm.deDranelioId);
        assertEquals("cap", gm.caption);
        assertEquals("Plain", gm.iconType);
        // An unknown key gives null text, and parsing does not fail.
        assertNull(GCMParser.parse(PushJobsTest.message("NTF_MSG_XX", "1", null, "cap", "Plain")).messageText);
        GCMMessage noBadge = GCMParser.parse(PushJobsTest.message("NTF_MSG_DM", null, "a0000000p1", "cap", "Plain"));
        assertEquals("NTF_MSG_DM", noBadge.messageKey);
        // A missing badge extra parses to 0.
        assertEquals(0, noBadge.badge);
        assertEquals("a0000000p1", noBadge.deDranelioId);
        assertEquals("Plain", noBadge.iconType);
    }

    @Test
    public void viewCountsAreKeyedByClassAndViewAndTheEnvelopeEmptiesTheQueue() {
        LogManager logs = LogManager.getInstance();
        // LogManager is a singleton shared with other tests, so it is emptied first.
        logs.clear();
        // addLogByActiveMenuFragment("12") and addLogByViewCounts("Menu", "12") count under the
        // same key "Menu12", which gives the count of 2 checked below.
        logs.addLogByActiveMenuFragment("12");
        logs.addLogByViewCounts("Menu", "12");
        // History is counted with an empty view id, under the key "History".
        logs.addLogByActiveHistoryFragment();
        // Adds 1001 touches (0 to 1000). The queue keeps 1000, and its first entry is "1", so the
        // oldest entry is dropped once the queue is full.
        for (int i = 0; i <= 1000; i++) {
            logs.addLogByTouch("Icon", String.valueOf(i));
        }
        assertEquals(2, logs.viewCounts.get("Menu12").getCount());
        assertEquals("", logs.viewCounts.get("History").getViewId());
        assertEquals(1000, logs.logs.size());
        assertEquals("1", logs.logs.get(0).getTargetId());
        // Building the request moves both queues into it: 2 view count entries and 1000 logs,
        // leaving LogManager empty.
        BaseRequest request = new BaseRequest();
        assertEquals(2, request.viewCounts.size());
        assertEquals(1000, request.logs.size());
        assertTrue(logs.viewCounts.isEmpty() && logs.logs.isEmpty());
    }

    @Test
    public void crashIsRecordedOnceAndHandedOnAndWarningsSeparately() {
        final Throwable[] handedOn = new Throwable[1];
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // This recorder is installed as the default before the handler is built. assertSame below
        // shows that the handler takes whatever default is set at construction and hands each
        // crash on to it.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                handedOn[0] = e;
            }
        });
        Throwable crash = new IllegalStateException("boom", new RuntimeException("root"));
        CrashExceptionHandler handler = new CrashExceptionHandler(RuntimeEnvironment.getApplication());
        // Restores the real default straight away, so later uncaught exceptions in the run do not
        // land in this recorder.
        Thread.setDefaultUncaughtExceptionHandler(previous);
        handler.uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, handedOn[0]);
        CrashInformation report = CrashExceptionHandler.getCrashReport();
        assertEquals("java.lang.IllegalStateException", report.Exception.name);
        assertEquals("boom", report.Exception.message);
        // The first stack line is written as "at " plus the frame, and the exception was created
        // in this test, so this class is on top.
        assertTrue(report.Exception.stacktrace[0].startsWith("at " + PushLogRulesTest.class.getName()));
        assertTrue(report.Exception.causeby.length > 0);
        // getCrashReport hands the report out once: afterwards hasCrashReport is false, and the
        // next call returns null.
        assertFalse(CrashExceptionHandler.hasCrashReport());
        assertNull(CrashExceptionHandler.getCrashReport());
        // Two warnings in a row: only the latest one is kept, and reading it clears it.
        CrashExceptionHandler.manualException("first");
        CrashExceptionHandler.manualException("second");
        assertEquals("second", ((CrashWarningInformation) CrashExceptionHandler.getWarningReport()).Warning);
        assertFalse(CrashExceptionHandler.hasWarningReport());
    }
}
