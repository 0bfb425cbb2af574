/*
 * Tests that actions built from a type and a data string, run through ActionUtil.executeAction on
 * MainActivity, open the matching viewer activity, and that each viewer then behaves: text sharing
 * and copying, image download with GIF animation or a failure title, video playback with an auth
 * header, and web page history. start runs before every test, so each one gets a fresh AppStart
 * and MainActivity. The helpers below build the Action, run it and take the activity it starts
 * (open), read the next started intent (started), pull the shown bitmap (shown), and write an
 * animated GIF for the stub media server to serve (gif).
 */
package jp.dranelio.jp_barcodereader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.webkit.WebView;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import jp.dranelio.jp_barcodereader.AppStart;
import jp.dranelio.jp_barcodereader.AppTestRunner;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.model.basic.VideoViewV4;
import jp.dranelio.jp_barcodereader.model.icon.Action;
import jp.dranelio.jp_barcodereader.model.icon.Params;
import jp.dranelio.jp_barcodereader.model.user.User;
import jp.dranelio.jp_barcodereader.parser.DranelioParser;
import jp.dranelio.jp_barcodereader.util.ActionUtil;

/** The viewers that actions open (text, image, video, web page). */
@RunWith(AppTestRunner.class)
public class ViewerJobsTest {

    /**
     * Media URLs map to files in app.dataDir/media by their last segment: the GIF test writes
     * media/anim01 and opens MEDIA + "anim01", while "missing01" has no file behind it.
     */
    static final String MEDIA = "http://www.media-server.example/file/media/";

    AppStart app;
    MainActivity main;

    @Before
    public void start() throws Exception {
        app = new AppStart();
        main = app.main();
    }

    @Test
    public void textViewerSharesAndCopiesTheText() throws Exception {
        TextActivity text = (TextActivity) open("Text", "hello world");
        // The action button opens actionPopup, so the share and copy buttons are looked up in the
        // popup's content view, not in the activity.
        text.findViewById(R.id.text_actiondetail_action_button).performClick();
        text.actionPopup.getContentView().findViewById(R.id.text_actioncrue_tw_button).performClick();
        Intent share = started();
        // Action and text are joined into one string so that a failure shows both at once.
        assertEquals(Intent.ACTION_SEND + " hello world", share.getAction() + " " + share.getStringExtra(Intent.EXTRA_TEXT));
        text.actionPopup.getContentView().findViewById(R.id.text_actionclip_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) text.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello world", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        text.getBackButton().performClick();
        assertTrue(text.isFinishing());
    }

    @Test
    public void imageViewerDownloadsTheImageAndPlaysGifFrames() throws Exception {
        File media = new File(app.dataDir, "media");
        media.mkdirs();
        // Two frames, red then blue, 100 ms each.
        gif(new File(media, "anim01"), 0xFF0000, 0x0000FF);
        final ImageActivity image = (ImageActivity) open("Image", MEDIA + "anim01");
        // waitFor returns whether the condition was met, and asserting it makes a timeout fail the
        // test.
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return image.scalingView != null && image.scalingView.isShown();
            }
        }));
        // Pixel (1,1) is off the white trace, which at x = 1 sits at y = 1 * 11 % 48 = 11, so it
        // shows the first frame's opaque red.
        assertEquals(0xFFFF0000, shown(image).getPixel(1, 1));
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                // Each poll advances the main looper by 100 ms, one frame's delay, until the
                // animation has moved on to the blue frame.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return shown(image).getPixel(1, 1) == 0xFF0000FF;
            }
        }));
    }

    @Test
    public void imageViewerShowsTheFailureForAMissingImage() throws Exception {
        final ImageActivity image = (ImageActivity) open("Image", MEDIA + "missing01");
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                // The download dialog closing marks the end of the failed attempt; the title then
                // holds the failure string.
                return !image.downloadDialog.isShowing();
            }
        }));
        assertEquals(image.getString(R.string.image_fail_to_get_image), image.titleView.getText().toString());
    }

    @Test
    public void videoPlayerPlaysTheMediaUrlWithTheAuthHeader() throws Exception {
        String url = MEDIA + "movie01";
        // The URL is registered with ShadowMediaPlayer so the player can open it; MediaInfo(1000,
        // 0) gives a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Action movie = action("Movie", url);
        // Turning auth on is what should make the player send the x-dranelio-auth header checked
        // below.
        movie.getParams().setAuth(true);
        VideoActivity video = (VideoActivity) open(movie);
        VideoViewV4 view = (VideoViewV4) video.findViewById(R.id.video_player);
        SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // The fake surface holder never creates a surface on its own, so each registered callback
        // is told directly, which lets the view go on to play.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        AppStart.idle();
        assertTrue(view.isPlaying());
        // The headers sit in the private mHeaders field and are read by reflection. The header
        // value is parsed as a Dranelio barcode, and its first item's data must equal the user's
        // id.
        Field headers = VideoViewV4.class.getDeclaredField("mHeaders");
        headers.setAccessible(true);
        String auth = ((Map<?, ?>) headers.get(view)).get("x-dranelio-auth").toString();
        assertEquals(User.getInstance().getDranelioId(),
                new String(DranelioParser.parseBarcode(auth.getBytes()).getItems()[0].getData()));
    }

    @Test
    public void webViewActivityLoadsTheUrl() throws Exception {
        WebViewActivity page = (WebViewActivity) open("WebView", "http://www.help.example/page.html");
        AppStart.idle();
        WebView web = page.fragment.onRefresh().getTopView().getWebView();
        assertEquals("http://www.help.example/page.html", shadowOf(web).getLastLoadedUrl());
        // the title bar's back button goes back in the page's history, and closes at its first page
        shadowOf(web).pushEntryToHistory("http://www.help.example/page.html");
        shadowOf(web).pushEntryToHistory("http://www.help.example/next.html");
        shadowOf(web).pushEntryToHistory("http://www.help.example/last.html");
        page.getHomeButton().performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        page.getHomeButton().performClick();
        assertEquals(2, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.getHomeButton().performClick();
        assertTrue(page.isFinishing());
    }

    // --- helpers ---

    static Action action(String type, String data) {
        // A fresh Params is set before its data, so action never returns an Action without params.
        Action action = new Action();
        action.setType(type);
        action.setParams(new Params());
        action.getParams().setData(data);
        return action;
    }

    android.app.Activity open(String type, String data) {
        return open(action(type, data));
    }

    /** Runs the action as the app's screens do and creates the activity it starts. */
    android.app.Activity open(Action action) {
        // AppStart.next() yields the activity that the action started, so open returns the viewer
        // under test.
        ActionUtil.executeAction(main, action);
        return AppStart.next();
    }

    static Intent started() {
        // Takes the next started intent recorded on the application, so each call returns a later
        // one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Bitmap shown(ImageActivity image) {
        return ((BitmapDrawable) image.scalingView.getDrawable()).getBitmap();
    }

    /**
     * The native metadata format name for GIF images, used both as the root node's name and as the
     * format passed to mergeTree.
     */
    static final String GIF_META = "javax_imageio_gif_image_1.0";

    /** An animated GIF, one colour a frame (with a white trace), 100 ms each. */
    static void gif(File file, int... colours) throws Exception {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ImageOutputStream out = ImageIO.createImageOutputStream(file);
        writer.setOutput(out);
        // A write sequence lets one file take several images, one frame each.
        writer.prepareWriteSequence(null);
        for (int colour : colours) {
            BufferedImage frame = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = frame.getGraphics();
            g.setColor(new Color(colour));
            g.fillRect(0, 0, 48, 48);
            for (int x = 0; x < 48; x++) {
                frame.setRGB(x, x * 11 % 48, 0xFFFFFF); // some detail: an app takes a GIF under 256 bytes for a still one
            }
            // The default metadata is merged with a GraphicControlExtension whose delayTime is in
            // hundredths of a second, so 10 is 100 ms, with no transparency and disposal "none".
            IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(frame), null);
            IIOMetadataNode root = new IIOMetadataNode(GIF_META);
            IIOMetadataNode control = new IIOMetadataNode("GraphicControlExtension");
            control.setAttribute("disposalMethod", "none");
            control.setAttribute("userInputFlag", "FALSE");
            control.setAttribute("transparentColorFlag", "FALSE");
            control.setAttribute("delayTime", "10");
            control.setAttribute("transparentColorIndex", "0");
            root.appendChild(control);
            meta.mergeTree(GIF_META, root);
            writer.writeToSequence(new javax.imageio.IIOImage(frame, null, meta), null);
        }
        // endWriteSequence finishes the GIF before the stream is closed, so the file is complete
        // before it is served.
        writer.endWriteSequence();
        out.close();
    }
}
