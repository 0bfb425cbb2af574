package jp.dranelio.jp_barcodereader;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import jp.dranelio.jp_barcodereader.ui.UIPartsGenerator;

/** The application of the manifest starts, and resources resolve through the numeric ids the code uses. */
@RunWith(AppTestRunner.class)
public class BuildTest {

    @Test
    public void popupResolvesItsPinnedLayoutAndDrawable() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        PopupWindow popup = UIPartsGenerator.createPopupWindow(RuntimeEnvironment.getApplication());
        // 0x7f0c00f5 is the group the popup's buttons are added to
        assertNotNull(popup.getContentView().findViewById(0x7f0c00f5));
        Button button = UIPartsGenerator.createButton(RuntimeEnvironment.getApplication());
        assertNotNull(button.getBackground());
    }
}
