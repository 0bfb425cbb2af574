package jp.dranelio.jp_barcodereader.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import jp.dranelio.jp_barcodereader.AppStart;
import jp.dranelio.jp_barcodereader.AppTestRunner;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.ImageDownloadActivity;
import jp.dranelio.jp_barcodereader.activity.MainActivity;
import jp.dranelio.jp_barcodereader.activity.VideoRecordActivity;
import jp.dranelio.jp_barcodereader.dialogfragment.UploadDialogFragment;
import jp.dranelio.jp_barcodereader.dialogfragment.ColorPickerDialogFragment;
import jp.dranelio.jp_barcodereader.util.ActionUtil;
import stubshadows.MediaFileProvider;
import stubshadows.RemoteImageProvider;
import stubserver.StubServer;

/** Pictures and movies the page's commands take, crop, upload and hand back. */
@RunWith(AppTestRunner.class)
public class MediaJobsTest {
    /**
     * The app's main activity, started fresh for each test by openPage.
     */
    private MainActivity main;
    /**
     * The icon tab's page: commands are linked from it, and callbacks land in its web view.
     */
    private WebViewUI ui;

    @Before
    public void openPage() throws Exception {
        // Serves local files to the app as content Uris; pick answers the gallery with its uriOf.
        Robolectric.setupContentProvider(MediaFileProvider.class, MediaFileProvider.AUTHORITY);
        // Marks external storage as mounted, so the app sees it as available; shoot writes the
        // camera picture under the app's external storage path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Serves Uris for items that are not local files; the tests expect a download step or a
        // no-file toast for them.
        Robolectric.setupContentProvider(RemoteImageProvider.class, RemoteImageProvider.AUTHORITY);
        main = new AppStart().main();
        // Opens the icon tab and waits until its page has been posted, so that links reach a page
        // that has loaded.
        WebJobsTest.tap(main, R.id.tab_icon);
        ui = WebJobsTest.posted(WebJobsTest.top(main));
    }

    /** editimage: the picture is cropped to the ratio and limits over the picked colour, uploaded, called back. */
    @Test
    public void editimageCropsOverTheColourUploadsAndCallsBack() throws Exception {
        // The same checks run for both sources. The callback name carries the mode, so each round
        // waits for its own callback and not the previous one.
        for (String mode : new String[] { "camera", "gallery" }) {
            WebJobsTest.link(main, "iconitpf://cmd/editimage?mode=" + mode
                    + "&ratio=1:1&minwidth=300&maxwidth=150&maxheight=150&callback=cb" + mode);
            // Camera mode reads the file the app asked the camera to write; gallery mode reads the
            // Uri the picker returns. Both start from a 400x200 picture, red on the left and blue
            // on the right.
            if (mode.equals("camera")) {
                shoot(picture(400, 200, 0));
            } else {
                pick(MediaFileProvider.uriOf(picture(400, 200, 0)));
            }
            // With the green bar at 0, the frame colour checked below is magenta. OK closes the
            // picker and moves on to the crop screen.
            ColorPickerDialogFragment picker = dialog(ColorPickerDialogFragment.class);
            ((SeekBar) picker.getDialog().findViewById(R.id.colorPickerGreenSeekBar)).setProgress(0);
            picker.getDialog().findViewById(R.id.colorPickerOk).performClick();
            cropAndUpload(true);
            Bitmap sent = uploaded("cb" + mode);
            // The ratio 1:1 and the 150 limits give a 150x150 square. The 2:1 source keeps red at
            // its left edge and blue at its right, so the bands above and below it hold the picked
            // colour.
            assertEquals(150 + "x" + 150, sent.getWidth() + "x" + sent.getHeight());
            // Masking with 0x808080 keeps only the top bit of each colour channel and drops alpha,
            // so JPEG and scaling noise below half intensity does not matter. For example, magenta
            // masks to 0x800080, red to 0x800000 and blue to 0x000080.
            assertEquals(Color.MAGENTA & 0x808080, sent.getPixel(75, 5) & 0x808080); // the frame past the picture
            assertEquals(Color.RED & 0x808080, sent.getPixel(5, 75) & 0x808080);
            assertEquals(Color.BLUE & 0x808080, sent.getPixel(145, 75) & 0x808080);
        }
    }

    /** uploadimage resizes to maxpixel, sends a picture within it as it is, calls back the id; a cancelled pick, nothing. */
    @Test
    public void uploadimageResizesToMaxpixelUploadsAndCallsBack() throws Exception {
        WebJobsTest.link(main, "iconitpf://cmd/uploadimage?mode=gallery&maxpixel=100&callback=a");
        pick(MediaFileProvider.uriOf(picture(400, 200, 0)));
        Bitmap sent = uploaded("a");
        // maxpixel bounds the longer side: 400x200 scales by 100/400 to 100x50, keeping the 2:1
        // shape.
        assertEquals(100 + "x" + 50, sent.getWidth() + "x" + sent.getHeight());

        File plain = picture(100, 50, 0);
        WebJobsTest.link(main, "iconitpf://cmd/uploadimage?mode=gallery&maxpixel=100&callback=b");
        pick(MediaFileProvider.uriOf(plain));
        // A picture already within maxpixel is expected to be uploaded byte for byte, not
        // re-encoded.
        assertArrayEquals(Files.readAllBytes(plain.toPath()), served(id("b")));

        WebJobsTest.link(main, "iconitpf://cmd/uploadimage?mode=gallery&maxpixel=100&callback=c");
        // The gallery answers with a cancel and no data.
        AppStart.answer(main, Activity.RESULT_CANCELED, null);
        later();
        // The last callback is still the one for b, so the cancelled pick called nothing back.
        assertTrue(shadowOf(ui.webView).getLastLoadedUrl().startsWith("javascript:b("));
    }

    /** uploadmovie: a video that is no file or at the size limit only toasts; a smaller one is uploaded and called back. */
    @Test
    public void uploadmovieChecksTheSizeUploadsAndCallsBack() throws Exception {
        WebJobsTest.link(main, "iconitpf://cmd/uploadmovie?maxsize=1&callback=cb");
        // A Uri from the remote provider is not a local file, so only the no-file toast is
        // expected and nothing is uploaded.
        pick(RemoteImageProvider.uriOf(movie(1000)));
        assertEquals(main.getString(R.string.upload_camera_file_error_nofile_message), ShadowToast.getTextOfLatestToast());

        WebJobsTest.link(main, "iconitpf://cmd/uploadmovie?maxsize=1&callback=cb");
        // maxsize counts in units of 1024*1000 bytes. A 1,024,000-byte file reaches the limit of 1
        // and is refused, and the toast names the limit as 1.
        pick(MediaFileProvider.uriOf(movie(1024 * 1000)));
        assertEquals(main.getString(R.string.upload_camera_file_error_too_large_message, 1L), ShadowToast.getTextOfLatestToast());

        // 3000 units are 3,072,000,000 bytes, beyond the int range. The 1000-byte movie must still
        // pass the check to reach the upload dialog, which is cancelled here.
        WebJobsTest.link(main, "iconitpf://cmd/uploadmovie?maxsize=3000&callback=cb"); // a limit past 2^31 bytes
        pick(MediaFileProvider.uriOf(movie(1000)));
        dialog(UploadDialogFragment.class).getDialog().findViewById(R.id.dialog_btn_cancel).performClick();
        // Lets the cancelled dialog's posted work run before the next link.
        later();

        WebJobsTest.link(main, "iconitpf://cmd/uploadmovie?maxsize=1&callback=cb");
        File movie = movie(1000);
        pick(MediaFileProvider.uriOf(movie));
        // Confirming uploads the file, and the host must then serve exactly the bytes written.
        dialog(UploadDialogFragment.class).getDialog().findViewById(R.id.dialog_btn_confirm).performClick();
        assertArrayEquals(Files.readAllBytes(movie.toPath()), served(id("cb")));
    }

    /** editmovie records up to maxsec on the camera switched to, uploads and hands the id to the page. */
    @Test
    public void editmovieRecordsSwitchesUploadsAndCallsBack() throws Exception {
        // Registers camera 0 as back-facing and camera 1 as front-facing, each with a QUALITY_HIGH
        // profile, so that either camera can be opened and recorded on.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
            ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_HIGH,
                    ShadowCamcorderProfile.createProfile(4, 2, 1000000, 30, 640, 480, 2, 3, 96000, 44100, 1, 1));
        }
        WebJobsTest.link(main, "iconitpf://cmd/editmovie?maxsec=4&callback=cb");
        final VideoRecordActivity rec = (VideoRecordActivity) AppStart.next();
        // Reports a portrait 480x640 surface, which starts the preview.
        rec.surfaceChanged(new SurfaceView(rec).getHolder(), 0, 480, 640); // the device's surface
        assertEquals(1, ShadowCamera.getLastOpenedCameraId()); // the front camera first
        // Switches from the front camera, id 1, to the back camera, id 0.
        rec.findViewById(R.id.cameracontrol_camera_front_or_back).performClick();
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                // the switch ends on the UI thread after the camera opens (stopping cleared)
                return ShadowCamera.getLastOpenedCameraId() == 0 && !ReflectionHelpers.<Boolean>getField(rec, "stopping");
            }
        }));
        // Starts recording. The recorder field is read by reflection once it exists and its shadow
        // reports the recording state.
        rec.findViewById(R.id.cameracontrol_camera_execute).performClick();
        final MediaRecorder[] recorder = new MediaRecorder[1];
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                recorder[0] = ReflectionHelpers.getField(rec, "recorder");
                return recorder[0] != null && shadowOf(recorder[0]).getState() == ShadowMediaRecorder.STATE_RECORDING;
            }
        }));
        // maxsec=4 becomes a 4000 ms limit on the recorder.
        assertEquals(4000, shadowOf(recorder[0]).getMaxDuration());
        byte[] clip = "a recorded clip".getBytes("UTF-8"); // what the recorder wrote
        // The shadow recorder writes nothing, so the clip is written to the output path the app
        // gave it; the upload must then serve exactly these bytes.
        Files.write(new File(shadowOf(recorder[0]).getOutputPath()).toPath(), clip);
        // Lets 4 s of main-looper time pass before the recorder reports that the maximum duration
        // was reached, as a real recording would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        shadowOf(recorder[0]).getInfoListener().onInfo(recorder[0], MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        // The preview button acts as the send button here; it is expected to become enabled once
        // the recording has stopped.
        final View send = rec.findViewById(R.id.cameracontrol_camera_preview);
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return send.isEnabled(); // stopped after 3 s or more
            }
        }));
        send.performClick();
        // Hands the finished recording screen's result back to the main activity, which goes on to
        // the upload.
        AppStart.returnResult(main, finished(rec));
        assertTrue(shadowOf(rec).getResultIntent().getBooleanExtra("fileUpload", false));
        assertArrayEquals(clip, served(id("cb")));
    }

    /** A gallery picture that is on a web album is downloaded, then cropped and uploaded. */
    @Test
    public void remoteGalleryPictureIsDownloadedBeforeTheUpload() throws Exception {
        // ratio 2:1 with maxwidth 100 gives a 100x50 upload.
        WebJobsTest.link(main, "iconitpf://cmd/editimage?mode=gallery&ratio=2:1&maxwidth=100&callback=cb");
        pick(RemoteImageProvider.uriOf(picture(400, 200, 0)));
        ColorPickerDialogFragment picker = dialog(ColorPickerDialogFragment.class);
        picker.getDialog().findViewById(R.id.colorPickerOk).performClick();
        // Confirming a colour for a remote item starts the download screen before any cropping.
        Activity download = AppStart.next();
        assertTrue(download instanceof ImageDownloadActivity);
        // The downloaded picture goes on to the crop screen once later has run the posted step.
        AppStart.returnResult(main, finished(download));
        later();
        cropAndUpload(true);
        Bitmap sent = uploaded("cb");
        assertEquals(100 + "x" + 50, sent.getWidth() + "x" + sent.getHeight());
    }

    /** EXIF rotation turns the picture upright: uploadimage within maxpixel, editimage without and with a ratio. */
    @Test
    public void exifRotationTurnsThePictureUpright() throws Exception {
        // Each command takes a 100x50 picture marked as rotated by 90 degrees. Upright it is
        // 50x100, which is within maxpixel 200 and already matches the 1:2 ratio.
        String[] commands = { "uploadimage?mode=camera&maxpixel=200", "editimage?mode=camera", "editimage?mode=camera&ratio=1:2" };
        for (int i = 0; i < commands.length; i++) {
            WebJobsTest.link(main, "iconitpf://cmd/" + commands[i] + "&callback=cb" + i);
            shoot(picture(100, 50, ExifInterface.ORIENTATION_ROTATE_90));
            // Only the command with a ratio asks for a frame colour.
            if (i == 2) {
                dialog(ColorPickerDialogFragment.class).getDialog().findViewById(R.id.colorPickerOk).performClick();
            }
            // uploadimage goes straight to the upload. editimage without a ratio shows the upload
            // screen but no crop screen.
            if (i > 0) {
                cropAndUpload(i == 2);
            }
            Bitmap sent = uploaded("cb" + i);
            assertEquals(commands[i], 50 + "x" + 100, sent.getWidth() + "x" + sent.getHeight());
            // Turned clockwise, the red left half becomes the top and blue the bottom. x=25 is the
            // middle column, and y=5 and y=95 fall in each half.
            assertEquals(Color.RED & 0x808080, sent.getPixel(25, 5) & 0x808080); // the left side, turned clockwise
            assertEquals(Color.BLUE & 0x808080, sent.getPixel(25, 95) & 0x808080);
        }
    }

    /** An unreadable picture: the crop screen says so and cancels; a failed upload: retry toast, screen closed; no callback. */
    @Test
    public void unreadablePictureOrFailedUploadCallsNothingBack() throws Exception {
        // The callback URL before anything runs; neither case below may replace it.
        String called = shadowOf(ui.webView).getLastLoadedUrl();
        WebJobsTest.link(main, "iconitpf://cmd/editimage?mode=gallery&ratio=1:1&callback=cb");
        // 100 zero bytes are not a picture, so the crop screen cannot read them.
        pick(MediaFileProvider.uriOf(movie(100)));
        dialog(ColorPickerDialogFragment.class).getDialog().findViewById(R.id.colorPickerOk).performClick();
        Activity crop = AppStart.next();
        assertEquals(main.getString(R.string.image_fail_to_get_image), ShadowToast.getTextOfLatestToast());
        AppStart.returnResult(main, finished(crop));

        WebJobsTest.link(main, "iconitpf://cmd/editimage?mode=camera&callback=cb");
        shoot(picture(100, 50, 0));
        // With the stub server stopped, the upload started next fails.
        StubServer.stop();
        Activity upload = AppStart.next();
        upload.findViewById(R.id.button_next).performClick();
        AppStart.returnResult(main, finished(upload));
        assertEquals(main.getString(R.string.retry_uploadimage), ShadowToast.getTextOfLatestToast());
        assertEquals(called, shadowOf(ui.webView).getLastLoadedUrl());
    }

    /** The dialog of the type the page's screen shows. */
    private <T extends DialogFragment> T dialog(Class<T> type) {
        // Returns the first fragment of the type. An absent dialog fails the test with its name
        // instead of with a null.
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Runs what the app posted for a moment later. */
    private static void later() {
        // 300 ms of main-looper time runs the messages the app posted with short delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Saves the crop frame as it opens (if cropping), then uploads. */
    private void cropAndUpload(boolean crop) {
        if (crop) {
            // The crop screen is searched by type: the first Button found is taken as cancel, and
            // its sibling at index 1 as save.
            Activity cropping = AppStart.next();
            Button cancel = WebJobsTest.find((ViewGroup) cropping.getWindow().getDecorView(), Button.class);
            ((ViewGroup) cancel.getParent()).getChildAt(1).performClick(); // save
            // The crop screen is handed back without waiting for it to finish; later then lets the
            // main activity act on the result.
            AppStart.returnResult(main, cropping);
            later();
        }
        // The upload screen follows whether or not a crop screen came first, and its next button
        // sends the picture.
        Activity upload = AppStart.next();
        upload.findViewById(R.id.button_next).performClick();
        AppStart.returnResult(main, finished(upload));
    }

    /** The gallery app answers with the item picked. */
    private void pick(Uri item) {
        // Answers the request the app is waiting on with a result whose data is the picked Uri.
        AppStart.answer(main, Activity.RESULT_OK, new Intent().setData(item));
        later();
    }

    /** The camera app writes the picture where the app asked and answers. */
    private void shoot(File picture) throws Exception {
        // The app reads the picture from attach_picture.jpg under its external storage path. The
        // camera's answer carries no data, so the file must be in place before answering.
        Files.copy(picture.toPath(), new File(ActionUtil.getExternalStoragePath(), "attach_picture.jpg").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        AppStart.answer(main, Activity.RESULT_OK, null);
        later();
    }

    /** Waits until the activity finishes (running what it posts meanwhile); returns it. */
    private static Activity finished(final Activity activity) {
        // Each check advances the looper 300 ms, so delayed work that leads to finishing runs
        // while waiting.
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                later();
                return activity.isFinishing();
            }
        }));
        return activity;
    }

    /** Waits for the page's callback; returns the picture the media host serves under the id called back. */
    private Bitmap uploaded(String callback) throws Exception {
        byte[] bytes = served(id(callback));
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Waits for the page's callback; returns the id it is called with. */
    private String id(final String callback) {
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                String url = shadowOf(ui.webView).getLastLoadedUrl();
                // The callback name must be followed by "('", so cb1 does not match a later cb10
                // call or a callback given a JSON object.
                return url != null && url.startsWith("javascript:" + callback + "('");
            }
        }));
        String url = shadowOf(ui.webView).getLastLoadedUrl();
        // Takes the text between the first "('" and the last "')": for example,
        // javascript:cb('f1'); gives f1.
        return url.substring(url.indexOf("('") + 2, url.lastIndexOf("')"));
    }

    /** The bytes the media host serves for the file id. */
    private static byte[] served(String id) throws Exception {
        // The stub media host serves each uploaded file under file/media/ followed by its id.
        return new URL("http://www.media-server.example/file/media/" + id).openStream().readAllBytes();
    }

    /** A video file of the size given. */
    private static File movie(int size) throws Exception {
        File file = File.createTempFile("movie", ".mp4");
        // Zero bytes of the given length: only the size matters, and the content is no decodable
        // picture.
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    /** A JPEG picture (left half red, right half blue) with the EXIF orientation given. */
    private static File picture(int w, int h, int orientation) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        // Columns 0 to w/2-1 turn red, so a 400-wide picture is red at x 0..199 and blue at
        // 200..399; for an odd width, blue gets the extra column.
        for (int x = 0; x < w / 2; x++) {
            for (int y = 0; y < h; y++) {
                b.setPixel(x, y, Color.RED);
            }
        }
        File file = File.createTempFile("picture", ".jpg");
        FileOutputStream os = new FileOutputStream(file);
        // JPEG at quality 95 returns colours only approximately, which is why the tests compare
        // masked colours.
        b.compress(Bitmap.CompressFormat.JPEG, 95, os);
        os.close();
        // Orientation 0 writes no EXIF tag at all.
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return file;
    }
}
