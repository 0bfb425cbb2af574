/*
 * Tests of the History tab on a freshly started app, whose history is filled by scan through
 * HistoryManager exactly as the scan path records it. openTab switches to the tab, and settle and
 * pushed run the main looper so tab switches, clicks and delayed work complete. The tests cover
 * thumbnails read from the data directory's icons folder, the edit mode's deletes, and fetching
 * URL titles from pages written under sites/<host> by page. Title lookups are checked against a
 * one-minute limit, held in User's update time, and against returning from a result screen.
 */
package jp.dranelio.jp_barcodereader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import jp.dranelio.jp_barcodereader.AppStart;
import jp.dranelio.jp_barcodereader.AppTestRunner;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.MainActivity;
import jp.dranelio.jp_barcodereader.model.history.HistoryManager;
import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;
import jp.dranelio.jp_barcodereader.model.user.User;
import jp.dranelio.jp_barcodereader.parser.DranelioParser;
import jp.dranelio.jp_barcodereader.util.BarcodeIconUtils;

/** The History tab. */
@RunWith(AppTestRunner.class)
public class HistoryJobsTest {

    private AppStart app;
    private MainActivity main;

    @Before
    public void startApp() throws Exception {
        // A new AppStart per test, so history and settings do not carry over between tests.
        app = new AppStart();
        main = app.main();
    }

    @Test
    public void historyTabListsScansWithThumbnailsAndOpensThem() throws Exception {
        // A 24 x 24 solid red PNG is saved under the name the dranelio id ID0042 maps to. The
        // thumbnail check can then look for red.
        BufferedImage red = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = red.createGraphics();
        g.setColor(java.awt.Color.RED);
        g.fillRect(0, 0, 24, 24);
        new File(app.dataDir, "icons").mkdirs();
        ImageIO.write(red, "png", new File(app.dataDir, "icons/ID0042.png"));
        scan("dranelio://i/" + DranelioParser.encodeDranelioId("ID0042"));
        scan("http://www.help.example/");

        // Row 0 is the later scan, the help URL. Row 1 is the dranelio code.
        final ListView list = openTab().listView;
        assertEquals(2, list.getChildCount());
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                Drawable thumb = ((ImageView) list.getChildAt(1).findViewById(R.id.history_icon)).getDrawable();
                // A red pixel at (5, 5) shows the bitmap came from the saved PNG; the image may
                // load later, so it is polled.
                return thumb instanceof BitmapDrawable && ((BitmapDrawable) thumb).getBitmap().getPixel(5, 5) == Color.RED;
            }
        }));

        list.getChildAt(1).performClick();
        Fragment detail = pushed();
        assertTrue(detail instanceof WebViewFragment);
        // The id may travel in either the url or the post argument, so both are joined before the
        // search.
        String page = detail.getArguments().getString("url") + detail.getArguments().getString("post");
        assertTrue(page, page.contains("ID0042"));

        // Pops the web page so the history list is back before row 0 is clicked.
        main.getFragmentManager().popBackStackImmediate();
        list.getChildAt(0).performClick();
        Fragment result = pushed();
        assertTrue(result instanceof IconDetailNewDecodeResultFragment);
        assertEquals("http://www.help.example/",
                ((BaseIconV4) result.getArguments().getSerializable("icon")).getSource().getRawData());
    }

    @Test
    public void editModeDeletesOneThenAllAndShowsTheEmptyState() throws Exception {
        scan("first");
        scan("second");
        HistoryFragment history = openTab();
        // The action button switches History into delete mode, and its label changes to the
        // deleting_done text.
        main.getActionButton().performClick();
        settle();
        assertEquals(main.getString(R.string.deleting_done), main.getActionButton().getText().toString());

        // Each delete removes both the row and the stored entry. After the last one, delete mode
        // ends, and the action button turns grey with no click listener.
        deleteRow(history, 0);
        assertEquals(1, history.listView.getChildCount());
        assertEquals(1, HistoryManager.getInstance().getHistory().size());
        deleteRow(history, 0);
        assertEquals(0, history.listView.getChildCount());
        assertEquals(0, HistoryManager.getInstance().getHistory().size());
        assertFalse(history.isDeleteMode);
        assertEquals(Color.GRAY, main.getActionButton().getCurrentTextColor());
        assertFalse(main.getActionButton().hasOnClickListeners());
    }

    @Test
    public void urlTitlesAreAskedForAtMostOnceAMinute() throws Exception {
        // Only the help host has a page at first, so only the help icon can get a title.
        page("www.help.example", "Help");
        final BaseIconV4 help = scan("http://www.help.example/");
        final BaseIconV4 vendor = scan("http://www.vendor.example/");
        HistoryFragment history = openTab();
        // Runs the main looper 2.1 s ahead before polling for the title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return "Help".equals(help.getTitle());
            }
        }));
        // The vendor host has no page yet, so its title stays null.
        assertNull(vendor.getTitle());

        page("www.vendor.example", "Vendor");
        // A refresh within the minute must not ask again, so the title stays null even though the
        // vendor page now exists.
        history.onRefresh();
        Thread.sleep(1000);
        settle();
        assertNull(vendor.getTitle());

        history.listView.getChildAt(1).performClick(); // open Help's result screen, then Back: History must get the reply
        assertTrue(pushed() instanceof IconDetailNewDecodeResultFragment);
        main.onBackPressed();
        settle();
        // Moving the update time 61 s into the past puts the next refresh beyond the one-minute
        // limit, so the vendor title is fetched.
        User.getInstance().setUpdateTime(System.currentTimeMillis() - 61000);
        history.onRefresh();
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return "Vendor".equals(vendor.getTitle());
            }
        }));
    }

    @Test
    public void historyFromTheCameraGetsTitlesAfterBackFromAResult() throws Exception {
        page("www.help.example", "Help");
        final BaseIconV4 help = scan("http://www.help.example/");
        // Opened from the camera, History is pushed into fragment_container rather than shown as a
        // tab.
        main.findViewById(R.id.layout_camera_overlay_button3).performClick(); // the camera's history button
        HistoryFragment history = (HistoryFragment) pushed();
        history.listView.getChildAt(0).performClick(); // the result screen replaces History's view; Back brings it back
        assertTrue(pushed() instanceof IconDetailNewDecodeResultFragment);
        main.onBackPressed();
        settle();
        // The title is only checked after Back, so the reply must reach the History view that Back
        // restores.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return "Help".equals(help.getTitle());
            }
        }));
    }

    private void page(String host, String title) throws Exception {
        // Writes sites/<host>/index.html with a title element; the folder is created if needed.
        File dir = new File(app.dataDir, "sites/" + host);
        dir.mkdirs();
        Files.write(new File(dir, "index.html").toPath(), ("<html><title>" + title + "</title></html>").getBytes("UTF-8"));
    }

    private void deleteRow(HistoryFragment history, int row) {
        // The delete button must be visible, which holds only in delete mode.
        View delete = history.listView.getChildAt(row).findViewById(R.id.history_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        settle();
    }

    /** A scan as the scan path records it. */
    static BaseIconV4 scan(String code) throws Exception {
        // The icon is returned so tests can watch its title change once a lookup reply arrives.
        BaseIconV4 icon = BarcodeIconUtils.buildIcon(DranelioParser.parseBarcode(code.getBytes("UTF-8")));
        HistoryManager.getInstance().add(icon);
        HistoryManager.getInstance().save();
        return icon;
    }

    private HistoryFragment openTab() throws Exception {
        Thread.sleep(350); // MainActivity drops tab clicks within 300 ms of the last one
        main.findViewById(R.id.tab_history).performClick();
        AppStart.idle();
        // The cast fails if the tab click did not put HistoryFragment into contentContainer.
        return (HistoryFragment) main.getFragmentManager().findFragmentById(R.id.contentContainer);
    }

    /** Runs the main looper 300 ms on (delayed tasks, layout). */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AppStart.idle();
    }

    private Fragment pushed() {
        // Settles first, so the fragment pushed by the last click has been committed; returns null
        // if nothing is pushed.
        settle();
        return main.getFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
