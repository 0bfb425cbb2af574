/*
 * Tests of the board tab, with a board.json in the app's data directory standing in for the
 * server's message list. serve writes that file, start writes it before launch and opens the tab,
 * and board polls until the list shows the expected count. After a pull or a reload, a change in
 * count is the sign that a fresh list arrived. row scrolls to a message and returns its row view,
 * allowing for the list's header row. The tests also cover opening a message's detail, the report
 * dialog, the help page, the show command from the web tab, and the reload button when the server
 * is down.
 */
package jp.dranelio.jp_barcodereader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import jp.dranelio.jp_barcodereader.AppStart;
import jp.dranelio.jp_barcodereader.AppTestRunner;
import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.HelpActivity;
import jp.dranelio.jp_barcodereader.activity.MainActivity;
import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;
import jp.dranelio.jp_barcodereader.web.WebCommand;
import stubserver.StubServer;

/** The board tab. */
@RunWith(AppTestRunner.class)
public class BoardJobsTest {

    /**
     * Set by start, or directly by a test that launches differently; each test gets its own app.
     */
    AppStart app;
    MainActivity main;

    @Test
    public void boardLoadsRefreshesScrollsOpensReportsAndHelps() throws Exception {
        start(40);
        final BoardFragment board = board(40);
        // Adapter item 1 is odd, so serve made it a JAN message titled "Goods 1".
        assertEquals("Goods 1", board.adapter.getItem(1).title);

        // The list then has 41 messages. The touch goes down at y=10 and is released at y=800,
        // which is far enough to trigger a pull refresh. board(41) passes only once the new list
        // is shown.
        serve(41); // pull the list down past the header and let go
        long t = android.os.SystemClock.uptimeMillis();
        board.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        board.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 800, 0));
        board.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 800, 0));
        board(41);
        // Serving 42 before the click lets board(42) prove that the reload icon fetched again.
        serve(42); // the reload icon
        board.reloadIcon.performClick();
        board(42);

        // Moving from 35 back to 30 is the upward scroll that brings up the scroll-to-top button.
        board.listView.setSelection(35); // scroll down, then back up: the button runs to the top
        AppStart.idle();
        board.listView.setSelection(30);
        AppStart.idle();
        board.getView().findViewById(R.id.board_scroll_to_top_button).performClick();
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                // Each check advances the main looper 10 ms, so the scroll animation moves on
                // between polls; waiting ends when isRefreshing drops.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // the scroll steps are 5 ms apart
                return !board.isRefreshing;
            }
        }));
        assertEquals(0, board.listView.getFirstVisiblePosition());

        // Row 1 holds a JAN code. Its detail must carry an icon built as type JAN, with the raw
        // code and icon type PlainProducts.
        row(board, 1).findViewById(R.id.history_title).performClick(); // a JAN message opens as JAN
        AppStart.idle();
        BaseIconV4 icon = (BaseIconV4) shownDetail().getArguments().getSerializable("icon");
        assertEquals("JAN 4901234567894 PlainProducts", icon.getSource().getType() + " "
                + icon.getSource().getRawData() + " " + icon.getType());
        main.onBackPressed();
        AppStart.idle();

        // The board is looked up again after Back, because the fragment may have been rebuilt.
        final BoardFragment again = board(42); // report
        // The detail button of row 0 opens a dialog. The loop keeps the last DialogFragment it
        // finds, and its positive button sends the report.
        row(again, 0).findViewById(R.id.history_detail).performClick();
        AppStart.idle();
        DialogFragment menu = null;
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                menu = (DialogFragment) f;
            }
        }
        ((AlertDialog) menu.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait is not asserted, but the toast text checked next fails if no toast came.
        AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals(MyApplication.getResourceString(R.string.board_detail_report_sent), ShadowToast.getTextOfLatestToast());
        // The stored report must name m0, the id of the message in row 0.
        assertTrue(new String(Files.readAllBytes(new File(app.dataDir, "board-reports.json").toPath()), "UTF-8").contains("\"m0\""));

        again.helpIcon.performClick(); // help: the board's help page
        HelpActivity help = (HelpActivity) AppStart.next();
        assertEquals("https://www.help.example/help/kuchikomi/",
                shadowOf((android.webkit.WebView) help.findViewById(R.id.help_web_view)).getLastLoadedUrl());
    }

    @Test
    public void showBoardCommandSelectsTheMessage() throws Exception {
        start(80);
        // Strips exactly the text serve writes for message 0, so that message loses its id while
        // the others keep theirs.
        File json = new File(app.dataDir, "board.json"); // the first message has no id
        Files.write(json.toPath(), new String(Files.readAllBytes(json.toPath()), "UTF-8")
                .replace("\"messageId\":\"m0\",", "").getBytes("UTF-8"));
        // Waits past the 300 ms window in which tab clicks are dropped.
        Thread.sleep(350);
        main.findViewById(R.id.tab_icon).performClick();
        AppStart.idle();
        WebCommand.resetClickTimes();
        android.webkit.WebView web = ((WebViewFragment) main.getFragmentManager().findFragmentById(R.id.contentContainer))
                .onRefresh().getTopView().getWebView();
        // The command link goes straight to the WebViewClient, as a link clicked in the page
        // would.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "iconitpf://cmd/show?menu=board&messageid=m30");
        AppStart.idle();
        BoardFragment board = board(80);
        // Message m30 is adapter item 30. With the header at list position 0, it sits at position
        // 31.
        assertEquals(31, board.listView.getFirstVisiblePosition()); // the row after the header
    }

    @Test
    public void boardOpenedFromHistoryOffersReloadWhenTheServerIsDown() throws Exception {
        app = new AppStart(); // History's onPause runs after the board's onResume: the board's reply must still come
        main = app.main();
        Thread.sleep(350);
        main.findViewById(R.id.tab_history).performClick();
        AppStart.idle();
        // Stopping the server after History is shown makes the board's request fail. The test
        // passes once the reload button becomes visible.
        StubServer.stop();
        Thread.sleep(350);
        main.findViewById(R.id.tab_board).performClick();
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return ((BoardFragment) main.getFragmentManager().findFragmentById(R.id.contentContainer)).reloadButton
                        .getVisibility() == View.VISIBLE;
            }
        }));
    }

    /**
     * serve runs before main(), so the board's first load already finds count messages.
     */
    void start(int count) throws Exception {
        app = new AppStart();
        serve(count);
        main = app.main();
        Thread.sleep(350);
        main.findViewById(R.id.tab_board).performClick();
        AppStart.idle();
    }

    /** board.json with count messages, every odd one a JAN code. */
    void serve(int count) throws Exception {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < count; i++) {
            boolean jan = i % 2 == 1;
            json.append(i == 0 ? "" : ",").append("{\"messageId\":\"m").append(i).append("\",\"title\":\"")
                    .append(jan ? "Goods " : "Site ").append(i).append("\",\"text\":\"t\",\"data\":\"")
                    .append(jan ? "4901234567894" : "http://www.vendor.example/" + i)
                    .append("\",\"time\":\"2024-01-02T03:04:05+0900\",\"type\":\"").append(jan ? "JAN" : "URL").append("\"}");
        }
        Files.write(new File(app.dataDir, "board.json").toPath(), json.append("]").toString().getBytes("UTF-8"));
    }

    /** The board shown, once it lists count messages. */
    BoardFragment board(final int count) {
        // A one-element array lets the anonymous Until store the fragment it found, since it
        // cannot assign a local. It holds null whenever contentContainer shows another fragment.
        final BoardFragment[] board = new BoardFragment[1];
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                Fragment f = main.getFragmentManager().findFragmentById(R.id.contentContainer);
                board[0] = f instanceof BoardFragment ? (BoardFragment) f : null;
                return board[0] != null && board[0].adapter != null && board[0].adapter.getCount() == count
                        && board[0].listView.getVisibility() == View.VISIBLE;
            }
        }));
        return board[0];
    }

    static View row(BoardFragment board, int position) {
        board.listView.setSelection(position);
        AppStart.idle();
        // Child index is the position plus one for the header, minus the first visible list
        // position. For example, if setSelection(1) leaves list position 1 first, the result is
        // child 1 + 1 - 1 = 1, which is list position 2, adapter item 1.
        return board.listView.getChildAt(position + 1 - board.listView.getFirstVisiblePosition()); // after the header
    }

    Fragment shownDetail() {
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof IconDetailNewDecodeResultFragment) {
                return f;
            }
        }
        // The fragment list becomes the failure message, showing what was on screen instead.
        throw new AssertionError(main.getFragmentManager().getFragments());
    }
}
