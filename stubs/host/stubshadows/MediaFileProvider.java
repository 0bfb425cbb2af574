/*
 * Stand-in for the device's media store, the provider behind the content:// URIs that a gallery
 * picker or a sharing app hands to the app: content://<AUTHORITY><absolute file path> serves that
 * file, and its "_data" column (MediaStore's file path) is the path. A run registers it with
 * Robolectric.setupContentProvider(MediaFileProvider.class, MediaFileProvider.AUTHORITY).
 * Registered for MediaStore's own authority ("media", as AppStart does, in place of Robolectric's
 * FakeMediaProvider, which refuses "_data"), it is the media store's table as an app of the first
 * commit's SDK level sees it: insert records the row as given ("_data" included) under a new _id,
 * and a query lists the rows, those whose "_data" is the one selection argument when one is given
 * (the app's selection is "_data = ?").
 */
package stubshadows;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MediaFileProvider extends ContentProvider {

    public static final String AUTHORITY = "media.stub";

    /** The media store's rows (authority "media"), in the order inserted. */
    private final List<ContentValues> rows = new ArrayList<ContentValues>();

    /** The content URI of a file. */
    public static Uri uriOf(File file) {
        return Uri.parse("content://" + AUTHORITY + file.getAbsolutePath());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String[] columns = projection != null ? projection : new String[] { "_data" };
        MatrixCursor cursor = new MatrixCursor(columns);
        if (MediaStore.AUTHORITY.equals(uri.getAuthority())) {
            for (ContentValues values : rows) {
                if (selectionArgs == null || selectionArgs[0].equals(values.getAsString("_data"))) {
                    Object[] row = new Object[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        row[i] = values.get(columns[i]);
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            row[i] = "_data".equals(columns[i]) ? uri.getPath() : null;
        }
        if (new File(uri.getPath()).exists()) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("_id", Long.valueOf(rows.size() + 1));
        rows.add(row);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
