/*
 * Stand-in for the device's media store, the provider behind the content:// URIs that a gallery
 * picker or a sharing app hands to the app: content://<AUTHORITY><absolute file path> serves that
 * file, and its "_data" column (MediaStore's file path) is the path. A run registers it with
 * Robolectric.setupContentProvider(MediaFileProvider.class, MediaFileProvider.AUTHORITY).
 */
package stubshadows;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaFileProvider extends ContentProvider {

    public static final String AUTHORITY = "media.stub";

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
        return null;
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
