/*
 * Stand-in for the device's launcher (not part of the app): the start command of the README
 * (section "Start"). It starts the stub server, launches the manifest's MAIN/LAUNCHER activity as a
 * launcher does, lets the boot run (first boot: terms from the stub, agree, push registration,
 * MainActivity), prints the visible texts of the resulting screen and saves a PNG of its window
 * (<start.out>/start.png, start.out defaulting to target). The device it plays has a light beside its
 * back camera, so the camera screen shows its light button.
 * Run by hand: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 * Its name matches none of surefire's default test patterns, so the normal test run leaves it out.
 */
package launcher;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import jp.dranelio.jp_barcodereader.AppStart;
import jp.dranelio.jp_barcodereader.AppTestRunner;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Start {

    @Test
    public void start() throws Exception {
        // the app sends System.out nowhere once it runs: keep the console first
        PrintStream out = System.out;
        // the back camera has a light (torch), as on most phones
        Camera camera = Camera.open();
        Shadows.shadowOf(camera.getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF,
                Camera.Parameters.FLASH_MODE_TORCH);
        camera.release();
        Activity screen = new AppStart().main();
        out.println("screen: " + screen.getClass().getName());
        printTexts(screen.getWindow().getDecorView(), out);

        View window = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.out", "target"), "start.png");
        png.getParentFile().mkdirs();
        FileOutputStream file = new FileOutputStream(png);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        } finally {
            file.close();
        }
        out.println("window: " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    private static void printTexts(View view, PrintStream out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
