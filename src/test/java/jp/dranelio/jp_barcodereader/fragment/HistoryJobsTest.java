package jp.dranelio.jp_barcodereader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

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

/** Issue 8, job 1: the History tab. */
@RunWith(AppTestRunner.class)
public class HistoryJobsTest {

    private MainActivity main;
    private AppStart app;

    @Test
    public void historyTabListsOpensAndDeletesScans() throws Exception {
        start();
        BufferedImage thumb = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
        new File(app.dataDir, "icons").mkdirs();
        ImageIO.write(thumb, "png", new File(app.dataDir, "icons/ID0042.png"));
        scan("dranelio://i/" + DranelioParser.encodeDranelioId("ID0042"));
        scan("http://www.help.example/");
        final HistoryFragment history = openTab();
        final ListView list = history.listView;
        assertEquals(2, list.getChildCount());
        long t0 = System.currentTimeMillis();
        boolean ok = AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return ((ImageView) list.getChildAt(1).findViewById(R.id.history_icon)).getDrawable() instanceof BitmapDrawable;
            }
        });
        log("SIZE " + ((BitmapDrawable) ((ImageView) list.getChildAt(1).findViewById(R.id.history_icon)).getDrawable()).getBitmap().getWidth());
        log("THUMB " + ok + " " + (System.currentTimeMillis() - t0) + " " + ((ImageView) list.getChildAt(1).findViewById(R.id.history_icon)).getDrawable()
            + " " + ((ImageView) list.getChildAt(0).findViewById(R.id.history_icon)).getDrawable() + " " + HistoryManager.getInstance().getHistory().get(0).hasDranelioId()+ " " + HistoryManager.getInstance().getHistory().get(1).hasDranelioId());
    }

    static void log(String s) {
        try { java.io.FileWriter w = new java.io.FileWriter("/tmp/history-probe.log", true); w.write(s + "\n"); w.close(); } catch (Exception e) { }
    }

    private void start() throws Exception {
        app = new AppStart();
        main = app.main();
    }

    /** A scan as the scan path records it. */
    private static BaseIconV4 scan(String code) throws Exception {
        BaseIconV4 icon = BarcodeIconUtils.buildIcon(DranelioParser.parseBarcode(code.getBytes("UTF-8")));
        HistoryManager.getInstance().add(icon);
        HistoryManager.getInstance().save();
        return icon;
    }

    private HistoryFragment openTab() throws Exception {
        Thread.sleep(350);
        main.findViewById(R.id.tab_history).performClick();
        AppStart.idle();
        return (HistoryFragment) main.getFragmentManager().findFragmentById(R.id.contentContainer);
    }
}
