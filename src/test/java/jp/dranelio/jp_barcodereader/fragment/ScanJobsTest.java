/*
 * Drives the scanner end to end in Robolectric and checks each path from a code to the
 * decode-result fragment or a refusal toast. Codes are drawn with ZXing and fed in three ways: as
 * NV21 preview frames through the shadow camera's preview callback, as PNG files served by the
 * stub media provider through the gallery picker, and as share or view intents. Each test starts
 * the app fresh and holds the current MainActivity in one field, which launch replaces. A camera
 * must be made to preview through previewing before frames go in, and back navigation must return
 * to it before a second scan.
 */
package jp.dranelio.jp_barcodereader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import jp.dranelio.jp_barcodereader.AppStart;
import jp.dranelio.jp_barcodereader.AppTestRunner;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.MainActivity;
import jp.dranelio.jp_barcodereader.model.history.HistoryManager;
import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;
import jp.dranelio.jp_barcodereader.model.user.User;
import jp.dranelio.jp_barcodereader.parser.DranelioParser;
import stubshadows.MediaFileProvider;
import stubshadows.ShadowDranelioParser;

/** A code in a camera frame, a picked image or a shared image becomes the scan result. */
@RunWith(AppTestRunner.class)
public class ScanJobsTest {

    /**
     * Preview size: a frame buffer is W * H * 3 / 2 bytes, 640 * 480 * 1.5 = 460800, which is the
     * NV21 luma plane plus half as much interleaved chroma.
     */
    private static final int W = 640;
    private static final int H = 480;

    private MainActivity main;

    /**
     * The provider is registered before the app starts so that uriOf URIs resolve when the picker
     * result or share intent arrives.
     */
    @Before
    public void startApp() throws Exception {
        Robolectric.setupContentProvider(MediaFileProvider.class, MediaFileProvider.AUTHORITY);
        main = new AppStart().main();
    }

    @Test
    public void liveScanOfQrFrameOpensResult() throws Exception {
        // Vibration is turned on so the buzz at scan time can be checked below.
        SettingsV4.getInstance().setVibration(true);
        CameraFragment camera = previewing();
        // For half a second, all-zero frames hold no code. Preview must keep running and no result
        // may open.
        final long end = System.currentTimeMillis() + 500;
        scan(camera, new byte[W * H * 3 / 2], new AppStart.Until() {
            public boolean done() {
                return System.currentTimeMillis() > end;
            }
        });
        assertTrue(camera.previewing);
        assertNull(result());

        String text = "日本語のテキスト";
        // The Shift_JIS bytes go raw into the QR byte segment, so the expected text shows that the
        // app decodes them as Shift_JIS.
        BaseIconV4 icon = scanResult(camera, frame(qr(text.getBytes("Shift_JIS"))));
        assertEquals("PlainText", icon.getType());
        assertEquals(text, icon.getSource().getRawData());
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibration length in milliseconds recorded by the Vibrator shadow.
        assertEquals(300L, shadowOf(vibrator).getMilliseconds());

        // After going back, the camera previews again and a second code gives a new result.
        assertEquals("https://www.scanner.example/next", scanAfterBack("https://www.scanner.example/next").getSource().getRawData());
    }

    @Test
    public void liveScanOfEan13OpensProductResult() throws Exception {
        // A 400 x 200 EAN-13 image is centred at left 120, top 140 of the frame; it gives a
        // product result whose source type is JAN.
        BaseIconV4 icon = scanResult(previewing(), frame(
                new EAN13Writer().encode("4901234567894", BarcodeFormat.EAN_13, 400, 200)));
        assertEquals("PlainProducts", icon.getType());
        assertEquals("JAN", icon.getSource().getType());
    }

    @Test
    public void galleryImageWithCodeOpensResult() throws Exception {
        previewing();
        // A picked image goes through the picker flow in pick rather than the preview callback.
        pick(image(qr("MECARD:N:Sato;TEL:0312345678;;")));
        assertEquals("PlainAddress", resultIcon().getType());
        assertEquals("PlainUrl", scanAfterBack("https://www.scanner.example/").getType());
    }

    @Test
    public void galleryImageWithoutCodeShowsToast() throws Exception {
        previewing();
        // An empty 100 x 100 matrix draws an all-white image, which holds no code.
        pick(image(new BitMatrix(100)));
        assertEquals(main.getString(R.string.toast_camera_gallery_no_barcode), ShadowToast.getTextOfLatestToast());
        assertNull(result());
    }

    /** A share that asks for its image to be deleted leaves a file outside the app's temporary folder. */
    @Test
    public void sharedImageOpensResult() throws Exception {
        // The file sits in the app's files folder rather than the temporary one, so it must
        // survive although the share sets isDeleteUri.
        File own = new File(RuntimeEnvironment.getApplication().getFilesDir(), "own.png");
        Files.copy(image(qr("MATMSG:TO:a@b.example;SUB:Hi;BODY:Yo;;")).toPath(), own.toPath());
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, MediaFileProvider.uriOf(own)).putExtra("isDeleteUri", true);
        launch(send);
        assertEquals("PlainMail", resultIcon().getType());
        assertTrue(own.exists());
    }

    @Test
    public void dranelioLinkOpensIconResult() throws Exception {
        // The link carries the ID in the form DranelioParser encodes it.
        final String link = "dranelio://i/" + DranelioParser.encodeDranelioId("ID0042");
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        // the result screen of an icon with an ID records it and goes back to the icon sheet
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                for (BaseIconV4 icon : HistoryManager.getInstance().getHistory()) {
                    if (link.equals(icon.getSource().getRawData())) {
                        return true;
                    }
                }
                return false;
            }
        }));
    }

    @Test
    public void profileCodeTooOldOrOwnIsRefused() throws Exception {
        CameraFragment camera = previewing();
        // The profile code is stamped eleven minutes in the past, which the camera refuses as
        // expired.
        Date old = new Date(System.currentTimeMillis() - 11 * 60 * 1000L);
        scan(camera, frame(qr(profile("ID0042", old))), toast(R.string.toast_camera_expired));

        // Advances the main looper 1.6 s so the camera returns to previewing after the refusal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(camera.previewing);
        // Setting the user's own ID to the code's ID turns the next scan into the "own ID"
        // refusal.
        User.getInstance().setDranelioId("ID0099");
        scan(camera, frame(qr(profile("ID0099", new Date()))), toast(R.string.toast_camera_myid));
        assertNull(result());

        // the same codes opened as links (MainActivity) are refused in the same words
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse(profile("ID0042", old))));
        assertTrue(AppStart.waitFor(toast(R.string.toast_camera_expired)));
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse(profile("ID0099", new Date()))));
        assertTrue(AppStart.waitFor(toast(R.string.toast_camera_myid)));
        assertNull(result());
    }

    // --- the device's part: preview surface, frames, picker, sharing app ---

    private CameraFragment previewing() {
        // The camera fragment lives in contentContainer. The looper runs 1.1 s first, and then the
        // surface callback with a 640 x 480 texture starts the preview.
        final CameraFragment camera = (CameraFragment) main.getFragmentManager().findFragmentById(R.id.contentContainer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        camera.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), W, H);
        assertTrue(camera.previewing);
        return camera;
    }

    /** Back from the result screen to the camera, which then reads a frame with another code. */
    private BaseIconV4 scanAfterBack(String text) throws Exception {
        // Goes back from the result, then checks that the result fragment is gone before scanning
        // again.
        main.onBackPressed();
        AppStart.idle();
        assertNull(result());
        return scanResult(previewing(), frame(qr(text)));
    }

    /**
     * Registers a gallery that answers ACTION_PICK so the overlay button's intent resolves. The
     * activity is then paused, the picked URI is delivered, and the activity is resumed through
     * performResume, the order in which a real picker covers and uncovers it.
     */
    private void pick(File image) {
        Intent pick = new Intent(Intent.ACTION_PICK).setType("image/*");
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "gallery.example";
        picker.activityInfo.name = "gallery.example.Pick";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(pick, picker);
        main.findViewById(R.id.layout_camera_overlay_button2).performClick();
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, started.getAction());
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, new Intent().setData(MediaFileProvider.uriOf(image)));
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "picked"));
        AppStart.idle();
    }

    private void launch(Intent intent) {
        // Starts the first activity that matches the intent, named explicitly. NEW_TASK is needed
        // because the start comes from the application context.
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0).get(0).activityInfo;
        intent.setClassName(target.packageName, target.name);
        RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Any activity opened before MainActivity is skipped; the MainActivity found replaces the
        // one held in main.
        Activity next = AppStart.next();
        while (!(next instanceof MainActivity)) {
            next = AppStart.next();
        }
        main = (MainActivity) next;
    }

    private Fragment result() {
        // Anything in fragment_container other than the decode-result fragment counts as no
        // result.
        Fragment fragment = main.getFragmentManager().findFragmentById(R.id.fragment_container);
        return fragment instanceof IconDetailNewDecodeResultFragment ? fragment : null;
    }

    private BaseIconV4 resultIcon() {
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return result() != null;
            }
        }));
        // The decoded icon is read back from the fragment's "icon" argument.
        return (BaseIconV4) result().getArguments().getSerializable("icon");
    }

    private AppStart.Until toast(final int text) {
        return new AppStart.Until() {
            public boolean done() {
                // Compares the latest toast with the given string resource, so older toasts do not
                // count.
                return main.getString(text).equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /** The camera hands the frame on, again and again while it previews, until the condition holds. */
    private static void scan(final CameraFragment camera, final byte[] frame, final AppStart.Until until) {
        // Feeds the frame on every poll only while preview runs, so frames stop once a result or
        // refusal pauses the camera; the wait fails if the condition never holds.
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                if (camera.previewing) {
                    shadowOf(camera.camera).invokePreviewCallback(frame);
                }
                return until.done();
            }
        }));
    }

    private BaseIconV4 scanResult(CameraFragment camera, byte[] frame) {
        scan(camera, frame, new AppStart.Until() {
            public boolean done() {
                return result() != null;
            }
        });
        return resultIcon();
    }

    // --- codes made for the run with ZXing ---

    private static String profile(String id, Date time) {
        // The profile's other fields are left empty; only the ID, the name and the time are set.
        byte[] none = new byte[0];
        return ShadowDranelioParser.profileCode(id.getBytes(), "Taro".getBytes(), none, none, none, time);
    }

    private static BitMatrix qr(String text) throws Exception {
        return qr(text.getBytes("UTF-8"));
    }

    /** A QR code whose byte segment holds exactly the given bytes. */
    private static BitMatrix qr(byte[] payload) throws Exception {
        // ISO-8859-1 maps each byte 0 to 255 to one char and back, so with that charset hint the
        // QR byte segment holds the payload unchanged.
        return new QRCodeWriter().encode(new String(payload, "ISO-8859-1"), BarcodeFormat.QR_CODE, 300, 300,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "ISO-8859-1"));
    }

    /** An NV21 preview frame with the code in its middle. */
    private static byte[] frame(BitMatrix code) {
        // 128 leaves the chroma plane neutral grey; the loop then writes only the W * H luma
        // bytes.
        byte[] frame = new byte[W * H * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        // Centres the code: a 300 x 300 QR gives left (640 - 300) / 2 = 170 and top (480 - 300) /
        // 2 = 90.
        int left = (W - code.getWidth()) / 2;
        int top = (H - code.getHeight()) / 2;
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // The bounds test comes first so code.get only sees coordinates inside the matrix.
                boolean dark = x >= left && y >= top && x < left + code.getWidth() && y < top + code.getHeight()
                        && code.get(x - left, y - top);
                // Dark modules are luma 0 and everything else is 255, a white background around
                // the code.
                frame[y * W + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }

    /** A PNG picture of the code. */
    private static File image(BitMatrix code) throws Exception {
        // One pixel per module, black 0 or white 0xffffff, written to a new temporary PNG.
        BufferedImage image = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                image.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
            }
        }
        File file = File.createTempFile("scan", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }
}
