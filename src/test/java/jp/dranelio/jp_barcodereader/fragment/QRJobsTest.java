/*
 * Drives the running app under Robolectric through each way of making a QR code: open a row of the
 * QR-create tab, give the input by typing, picking or sharing, press the header action button,
 * then check the result. The QR is checked by decoding the display fragment's bitmap with ZXing.
 * The newest QRHistoryManager entry is checked for its type number and caption. Two small content
 * providers answer the bookmark and contact queries with one fixed row each. All helpers read the
 * shared `main` field, which the share-intent test replaces with the activity that the intent
 * starts.
 */
package jp.dranelio.jp_barcodereader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.Browser;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import jp.dranelio.jp_barcodereader.AppStart;
import jp.dranelio.jp_barcodereader.AppTestRunner;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.MainActivity;
import jp.dranelio.jp_barcodereader.connect.WebUIConnector;
import jp.dranelio.jp_barcodereader.model.qr.QRHistoryData;
import jp.dranelio.jp_barcodereader.model.qr.QRHistoryManager;
import jp.dranelio.jp_barcodereader.util.DateUtil;

/** The QR maker, its editors, the QR display and the QR history. */
@RunWith(AppTestRunner.class)
public class QRJobsTest {

    /**
     * The activity under test. The sharedText test repoints it, because the send intent starts a
     * new MainActivity instance.
     */
    private MainActivity main;

    @Before
    public void startApp() throws Exception {
        // Runs before each test, so every test begins from the activity that AppStart returns.
        main = new AppStart().main();
    }

    @Test
    public void freeTextBecomesQrAndHistoryEntry() throws Exception {
        // makeFromText types the text and presses the action button, and shownQr decodes the
        // displayed bitmap, so this checks the round trip text → QR image → text.
        makeFromText("Hello QR");
        assertEquals("Hello QR", shownQr());
        assertHistory(3, "Hello QR");
    }

    @Test
    public void displayCopiesTheTextSharesAndSavesTheImage() throws Exception {
        makeFromText("Hello QR");
        // The display fragment stays referenced; its private popup menu is read from it below.
        Fragment shown = pushed();
        // Tapping the edit image opens an AlertDialog about the QR text; the idle call lets it
        // appear before getLatestDialog reads it.
        shown.getView().findViewById(R.id.frag_display_qr_edit_imageview).performClick();
        AppStart.idle();
        AlertDialog data = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is the one that copies the text, as the clipboard check below shows.
        data.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppStart.idle();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Hello QR", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        main.getBackButton().performClick(); // the header's left button opens the share/save menu
        // popupWindow is a private field read by reflection, so renaming it in the fragment breaks
        // this test.
        PopupWindow menu = ReflectionHelpers.getField(shown, "popupWindow");
        assertTrue(menu.isShowing());
        // The second menu item starts the share activity for a result;
        // getNextStartedActivityForResult returns that intent.
        menu.getContentView().findViewById(R.id.frag_main_left_top_button_2).performClick();
        Intent share = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // EXTRA_STREAM points at a file on disk; decoding it proves that the shared image carries
        // the same QR text.
        File shared = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("Hello QR", decode(BitmapFactory.decodeFile(shared.getPath())));

        // The menu must show again after the back button is pressed a second time, before the
        // third item can be clicked.
        main.getBackButton().performClick();
        assertTrue(menu.isShowing());
        // The third item saves the image to the media store and reports it with the
        // qr_save_complete_toast text.
        menu.getContentView().findViewById(R.id.frag_main_left_top_button_3).performClick();
        assertEquals(main.getString(R.string.qr_save_complete_toast), ShadowToast.getTextOfLatestToast());
        // Columns are requested in this order: title, display name, MIME type, file path. The
        // getString indexes below follow that order.
        Cursor row = main.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { "title", "_display_name", "mime_type", "_data" }, null, null, null);
        // Exactly one image row exists, so the save inserted a single entry.
        assertEquals(1, row.getCount());
        row.moveToFirst();
        File saved = new File(row.getString(3));
        // The file sits in a folder named after Environment.DIRECTORY_DOWNLOADS.
        assertEquals(Environment.DIRECTORY_DOWNLOADS, saved.getParentFile().getName());
        // The file name is the title plus ".jpg". For example, a title "qr1" gives "qr1.jpg", the
        // same as the display name.
        assertEquals(row.getString(0) + ".jpg", saved.getName());
        assertEquals(saved.getName(), row.getString(1));
        assertEquals("image/jpeg", row.getString(2));
        assertEquals("Hello QR", decode(BitmapFactory.decodeFile(saved.getPath())));
    }

    @Test
    public void bookmarkOfTheDeviceBecomesQr() throws Exception {
        // Registers Bookmarks under the authority of Browser.BOOKMARKS_URI, so the bookmark
        // editor's query gets its single row.
        Robolectric.setupContentProvider(Bookmarks.class, Browser.BOOKMARKS_URI.getAuthority());
        openMakerRow(R.id.btn_qr_maker_bookmark);
        final ListView list = (ListView) pushed().getView().findViewById(R.id.frag_qr_edit_bookmark_listview);
        // The list is filled asynchronously. The loop waits until the adapter exists and holds the
        // one bookmark; otherwise performItemClick would hit an empty list.
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        }));
        list.performItemClick(null, 0, 0);
        // The QR carries the bookmark's url, while the history caption is its title, "Help", with
        // type 2.
        assertEquals("http://www.help.example/", shownQr());
        assertHistory(2, "Help");
    }

    @Test
    public void contactBecomesVCardQrInThreeFormats() throws Exception {
        // Every contacts query now returns one row with lookup key "taro" and no photo.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // a contact whose vCard cannot be read (none given yet): the editor says so and goes back
        openMakerRow(R.id.btn_qr_maker_tel);
        // Returns a picked contact to the pending pick request. No vCard stream is registered yet,
        // so reading it fails.
        AppStart.answer(main, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // Waits for the failure toast; the read happens off the immediate click path.
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return main.getString(R.string.contacts_read_failed).equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        HistoryJobsTest.settle();
        // The container is empty (pushed() returns null), so the editor removed itself after the
        // failure.
        assertTrue(pushed() == null);
        // Serves the vCard at CONTENT_VCARD_URI plus lookup key "taro". The key must match the one
        // the Contacts provider row returns, or the read fails as above.
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(
                Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, "taro"), new Supplier<java.io.InputStream>() {
                    public java.io.InputStream get() {
                        return new ByteArrayInputStream(("BEGIN:VCARD\r\nVERSION:3.0\r\nN:Sato;Taro;;;\r\nFN:Taro Sato\r\n"
                                + "TEL;TYPE=CELL:09012345678\r\nEMAIL:taro@mail.example\r\nEND:VCARD\r\n").getBytes());
                    }
                });
        openMakerRow(R.id.btn_qr_maker_tel);
        // answer also returns the intent the app started for the pick, which must be ACTION_PICK.
        Intent pick = AppStart.answer(main, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Fragment editor = pushed();
        assertEquals("Taro Sato", ((TextView) editor.getView().findViewById(R.id.itemTitle)).getText().toString());
        // The child with id 3 inside linearLayout6_1 is the mail item; clicking it leaves the mail
        // out of the generated card.
        editor.getView().findViewById(R.id.linearLayout6_1).findViewById(3).performClick(); // leave the mail (item 3) out
        main.getActionButton().performClick();

        // The expected card keeps N and FN and drops the TYPE parameter from TEL. EMAIL is gone
        // because it was deselected, and there is no CRLF after END:VCARD.
        assertEquals("BEGIN:VCARD\r\nVERSION:3.0\r\nN:Sato;Taro;;;\r\nFN:Taro Sato\r\nTEL:09012345678\r\nEND:VCARD", shownQr());
        // Contact QRs are recorded with type 1 and the formatted name as caption.
        assertHistory(1, "Taro Sato");
        View display = pushed().getView();
        // Each format button re-renders the same contact. This one gives MEMORY text with numbered
        // NAME1/TEL1 keys, separated by CRLF.
        display.findViewById(R.id.frag_display_qr_au_softbank_button).performClick();
        assertEquals("MEMORY:\r\nNAME1:Taro Sato\r\nTEL1:09012345678", shownQr());
        // This button gives the MECARD form, whose fields end with ";" and whose record ends with
        // ";;".
        display.findViewById(R.id.frag_display_qr_docomo_button).performClick();
        assertEquals("MECARD:N:Taro Sato;TEL:09012345678;;", shownQr());
    }

    @Test
    public void myProfileRowOpensTheAccountQrPage() throws Exception {
        // The clicked row carries the id setting_menu_unsorted_browser_id.
        openMakerRow(R.id.setting_menu_unsorted_browser_id); // the row shown; its id is also the More menu's
        Fragment page = pushed();
        assertTrue(page instanceof WebViewFragment);
        // The web page's "url" argument must equal the url of
        // WebUIConnector.createAccountQRRequest().
        assertEquals(WebUIConnector.createAccountQRRequest().url, page.getArguments().getString("url"));
    }

    @Test
    public void qrHistoryLocksDeletesAndReopens() throws Exception {
        // addData puts each new entry first, so "gone" ends up at index 0 and "kept" at index 1.
        QRHistoryManager.getInstance().addData(new QRHistoryData(3, DateUtil.currentIsoTimestamp(), "kept", "kept"));
        QRHistoryManager.getInstance().addData(new QRHistoryData(3, DateUtil.currentIsoTimestamp(), "gone", "gone"));
        openMakerRow(R.id.btn_qr_maker_history);
        ListView list = (ListView) pushed().getView().findViewById(R.id.listView2);
        // Only these two entries show, newest ("gone") first.
        assertEquals(2, list.getChildCount());
        // Row 1 is "kept"; its lock container toggles the lock on the manager's entry at the same
        // index.
        list.getChildAt(1).findViewById(R.id.qr_data_lock_container).performClick();
        assertTrue(QRHistoryManager.getInstance().getHitoryDatas().get(1).isLock());

        // The first press of the action button enters edit mode. settle lets the rows redraw with
        // their delete buttons.
        main.getActionButton().performClick(); // edit
        HistoryJobsTest.settle();
        // A locked row gets no delete button in edit mode.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.history_delete).getVisibility());
        // Deleting row 0 removes "gone" from both the list and the manager, so "kept" moves to
        // index 0.
        list.getChildAt(0).findViewById(R.id.history_delete).performClick();
        HistoryJobsTest.settle();
        assertEquals(1, list.getChildCount());
        assertEquals("kept", QRHistoryManager.getInstance().getHitoryDatas().get(0).getCaption());

        // The second press leaves edit mode; after that, a row tap opens that entry's QR instead
        // of editing it.
        main.getActionButton().performClick(); // done
        HistoryJobsTest.settle();
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("kept", shownQr());
    }

    @Test
    public void sharedTextBecomesQrAndHistoryEntry() throws Exception {
        // An explicit ACTION_SEND text/plain intent aimed at MainActivity, the same shape another
        // app's share would deliver.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Shared words")
                .setClassName(main, MainActivity.class.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        main.startActivity(send);
        // AppStart.next() gives the activity that the intent started; main is repointed so that
        // shownQr reads its fragments.
        main = (MainActivity) AppStart.next();
        assertEquals("Shared words", shownQr());
        // A shared text is recorded like typed text: type 3 with the text as caption.
        assertHistory(3, "Shared words");
    }

    // --- the device's part: its browser bookmarks and contacts ---

    /** The contacts provider holding one contact (its vCard is registered with the resolver). */
    public static class Contacts extends Bookmarks {
        /**
         * Ignores the uri, projection and selection, and returns one row on every call. All other
         * provider methods come from Bookmarks.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] { "lookup", "photo_id" });
            cursor.addRow(new Object[] { "taro", null });
            return cursor;
        }
    }

    /** The browser's bookmarks provider holding one bookmark. */
    public static class Bookmarks extends ContentProvider {
        /**
         * Returning true marks the provider as loaded, so the resolver can route queries to it.
         */
        public boolean onCreate() {
            return true;
        }

        /**
         * Every query, whatever its arguments, returns the same single row with columns bookmark,
         * title, url and favicon; the favicon is null.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] { "bookmark", "title", "url", "favicon" });
            cursor.addRow(new Object[] { 1, "Help", "http://www.help.example/", null });
            return cursor;
        }

        /**
         * No MIME type is reported for any uri.
         */
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not stored: insert returns null, and delete and update below report 0 rows.
         */
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // --- helpers ---

    private void makeFromText(String text) throws Exception {
        // Opens the free-text row, types into its text field and presses the header action button
        // that makes the QR.
        openMakerRow(R.id.btn_qr_maker_textsend);
        ((TextView) pushed().getView().findViewById(R.id.text)).setText(text);
        main.getActionButton().performClick();
    }

    private void openMakerRow(int row) throws Exception {
        // 350 ms leaves a 50 ms margin over that window. Going below 300 lets the tab click be
        // dropped when two openMakerRow calls follow each other.
        Thread.sleep(350); // MainActivity drops tab clicks within 300 ms of the last one
        main.findViewById(R.id.tab_qrcreate).performClick();
        // Idle first, so the tab's page with the maker rows is shown before the row is clicked.
        AppStart.idle();
        main.findViewById(row).performClick();
    }

    private Fragment pushed() {
        // Settles pending fragment transactions first. The result is null when the container is
        // empty, which the contact test relies on.
        HistoryJobsTest.settle();
        return main.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The text of the QR code the display shows. */
    private String shownQr() throws Exception {
        Fragment display = pushed();
        // The failure message is the fragment's toString, which shows what is on top instead of
        // the display.
        assertTrue(String.valueOf(display), display instanceof QRDisplayFragment);
        ImageView image = (ImageView) display.getView().findViewById(R.id.frag_display_qr_imageview);
        // The display's ImageView must hold a BitmapDrawable; any other drawable type fails this
        // cast.
        return decode(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    static String decode(Bitmap bitmap) throws Exception {
        // One ARGB int per pixel in row-major order; for example, a 300×300 bitmap gives 90000
        // ints.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // HybridBinarizer turns luminance into black and white. If no QR is found, QRCodeReader
        // throws, and the calling test fails with that exception.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private static void assertHistory(int type, String caption) {
        // Index 0 is the newest entry, because addData puts new entries first.
        QRHistoryData newest = QRHistoryManager.getInstance().getHitoryDatas().get(0);
        assertEquals(type, newest.getType());
        assertEquals(caption, newest.getCaption());
    }
}
