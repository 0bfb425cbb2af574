package jp.dranelio.jp_barcodereader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import jp.dranelio.jp_barcodereader.AppStart;
import jp.dranelio.jp_barcodereader.AppTestRunner;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.AppSettingsActivity;
import jp.dranelio.jp_barcodereader.activity.ConfirmActivity;
import jp.dranelio.jp_barcodereader.activity.ExitConfirmActivity;
import jp.dranelio.jp_barcodereader.activity.HelpActivity;
import jp.dranelio.jp_barcodereader.activity.ImageUploadActivity;
import jp.dranelio.jp_barcodereader.activity.LicenseActivity;
import jp.dranelio.jp_barcodereader.activity.MainActivity;
import jp.dranelio.jp_barcodereader.activity.TOSActivity;
import jp.dranelio.jp_barcodereader.activity.TestActivity;
import jp.dranelio.jp_barcodereader.activity.VideoActivity;
import jp.dranelio.jp_barcodereader.activity.VideoRecordActivity;
import jp.dranelio.jp_barcodereader.model.history.HistoryManager;
import jp.dranelio.jp_barcodereader.parser.DranelioParser;
import jp.dranelio.jp_barcodereader.util.BarcodeIconUtils;

/**
 * Issue 3: the layouts of the screens that open with a plain intent inflate through their own classes, with every
 * view the class looks up (MainActivity's tabs: BootJobsTest; screens that need the app's extras: their own issues).
 */
@RunWith(AppTestRunner.class)
public class ScreensInflateTest {

    @Test
    public void screensInflateTheirLayouts() throws Exception {
        new AppStart().main();
        Class<?>[] screens = { TOSActivity.class, HelpActivity.class, ConfirmActivity.class, ExitConfirmActivity.class,
                AppSettingsActivity.class, LicenseActivity.class, ImageUploadActivity.class, TestActivity.class,
                VideoActivity.class, VideoRecordActivity.class };
        for (Class<?> screen : screens) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
            AppStart.idle();
            assertTrue(screen.getName(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
        }
    }
    @Test
    public void theHeadersActionButtonReachesTheScreensHandler() throws Exception {
        MainActivity main = new AppStart().main();
        HistoryManager.getInstance().add(BarcodeIconUtils.buildIcon(DranelioParser.parseBarcode("http://www.vendor.example/".getBytes("UTF-8"))));
        Thread.sleep(350); // MainActivity drops clicks within 300 ms of the last tab click
        main.findViewById(R.id.tab_history).performClick();
        AppStart.idle();
        main.getActionButton().performClick();
        assertEquals(main.getString(R.string.deleting_done), main.getActionButton().getText().toString());
    }
}
