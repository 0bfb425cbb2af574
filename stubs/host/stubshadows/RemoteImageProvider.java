/*
 * Stand-in for a device gallery provider whose pictures live on a web album (the Picasa columns of
 * old gallery apps): content://<AUTHORITY><absolute file path> serves that file's bytes, but its
 * "_data" column (a local path) is empty; the row carries picasa_id, user_account, _display_name
 * and _size. A run registers it with Robolectric.setupContentProvider(RemoteImageProvider.class,
 * RemoteImageProvider.AUTHORITY).
 */
package stubshadows;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;

public class RemoteImageProvider extends MediaFileProvider {

    public static final String AUTHORITY = "remote.stub";

    /** The content URI of a file. */
    public static Uri uriOf(File file) {
        return Uri.parse("content://" + AUTHORITY + file.getAbsolutePath());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        File file = new File(uri.getPath());
        String[] all = { "_data", "picasa_id", "user_account", "_display_name", "_size" };
        Object[] values = { null, "p" + file.getName().hashCode(), "user@album.example", file.getName(),
                String.valueOf(file.length()) };
        String[] columns = projection != null ? projection : all;
        MatrixCursor cursor = new MatrixCursor(columns);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            row[i] = values[java.util.Arrays.asList(all).indexOf(columns[i])];
        }
        cursor.addRow(row);
        return cursor;
    }
}
