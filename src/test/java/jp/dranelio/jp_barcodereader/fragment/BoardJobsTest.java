package jp.dranelio.jp_barcodereader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;

import jp.dranelio.jp_barcodereader.AppStart;
import jp.dranelio.jp_barcodereader.AppTestRunner;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.MainActivity;

/** Issue 11: the board tab. */
@RunWith(AppTestRunner.class)
public class BoardJobsTest {

    static final String BOARD = "[{messageId:'m1',title:'Site',text:'a link',data:'http://www.vendor.example/',"
            + "time:'2024-01-02T03:04:05+0900',type:'URL'},"
            + "{messageId:'m2',title:'Goods',text:'a code',data:'4901234567894',time:'2024-01-02T03:04:05+0900',type:'JAN'}]";

    @Test
    public void boardLoadsTheServersMessages() throws Exception {
        AppStart app = new AppStart();
        Files.write(new File(app.dataDir, "board.json").toPath(), BOARD.replace('\'', '"').getBytes("UTF-8"));
        final MainActivity main = app.main();
        Thread.sleep(350);
        main.findViewById(R.id.tab_board).performClick();
        AppStart.idle();
        final BoardFragment board = (BoardFragment) main.getFragmentManager().findFragmentById(R.id.contentContainer);
        AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return board.adapter.getCount() == 2;
            }
        });
        System.err.println("count=" + board.adapter.getCount() + " list=" + board.listView.getVisibility()
                + " children=" + board.listView.getChildCount());
        assertEquals(2, board.adapter.getCount());
    }
}
