/*
 * Stores a color picked for a gallery image on the shared ConnectCameraGallery, then opens a
 * screen for that image. It first queries the picked URI for its "_data" column; a non-null path,
 * or an exception while reading it, leads to CropImageActivity with request code 4. A missing
 * cursor or a null path triggers a query for every column instead, and if gallery.hasPicasaImage
 * accepts the first row, ImageDownloadActivity starts with code 11 and the Picasa columns as
 * extras. The intent, cursor, resolver and uri are fields, so each call overwrites what the
 * previous one left.
 */
package jp.dranelio.jp_barcodereader.connect;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

import jp.dranelio.jp_barcodereader.activity.ImageDownloadActivity;
import jp.dranelio.jp_barcodereader.dialogfragment.ColorPickerDialogFragment;
import jp.dranelio.jp_barcodereader.model.basic.ActivityInformation;
import jp.dranelio.jp_barcodereader.model.basic.CommonType;
import jp.dranelio.jp_barcodereader.model.basic.DranelioStackIntent;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.zlibary.crop.CropImageActivity;

final class GalleryPickColorListener
    implements ColorPickerDialogFragment.ColorPickerListener
{

    GalleryPickColorListener(ConnectCameraGallery connectCameraGallery, Intent intent)
    {
        gallery = connectCameraGallery;
        pickIntent = intent;
    }

    @Override
    public final void onColorPicked(int color)
    {
        gallery.color = color;
        DebugLog.logError("setColor = " + gallery.color);
        // Built from the fragment's activity; the Picasa branch below rebuilds it from
        // gallery.activity.
        intent = DranelioStackIntent.createIntent(gallery.fragment.getActivity());
        intent.setCallActivity(new ActivityInformation(CropImageActivity.class));
        contentResolver = gallery.fragment.getActivity().getContentResolver();
        // Only "_data" is requested, so column 0 below is that path.
        cursor = contentResolver.query(pickIntent.getData(), new String[] {
            "_data"
        }, null, null, null);
        // Set when the file path could not be resolved and the Picasa lookup is needed
        boolean flag;
        if(cursor != null)
        {
            try
            {
                // The result of moveToFirst is not checked; an exception from it or from getString
                // lands in the catch below.
                cursor.moveToFirst();
                String path = cursor.getString(0);
                // A null path closes the cursor and defers to the second query.
                if(path == null)
                {
                    cursor.close();
                    flag = true;
                }
                else
                {
                    // setIntent gets the local file path, while the intent's data stays the picked
                    // URI.
                    uri = Uri.fromFile(new File(path));
                    cursor.close();
                    intent.setData(pickIntent.getData());
                    gallery.setIntent(intent, uri.getPath());
                    intent.startActivityForResult(gallery.fragment, 4);
                    flag = false;
                }
            }
            catch(Exception exception)
            {
                // After a read failure the crop screen is still tried, with the picked URI and an
                // empty path.
                cursor.close();
                try
                {
                    intent.setData(pickIntent.getData());
                    gallery.setIntent(intent, "");
                    intent.startActivityForResult(gallery.fragment, 4);
                    flag = false;
                }
                catch(Throwable throwable)
                {
                    // If that launch fails too, the error is dropped, and since flag is false no
                    // Picasa lookup follows.
                    flag = false;
                }
            }
        }
        else
        {
            flag = true;
        }
        if(flag)
        {
            cursor = contentResolver.query(pickIntent.getData(), null, null, null, null);
            if(cursor != null)
            {
                if(cursor.moveToFirst())
                    try
                    {
                        // When the row is not a Picasa image nothing starts, and the color stays
                        // stored with no screen opened.
                        if(gallery.hasPicasaImage(cursor))
                        {
                            intent = DranelioStackIntent.createIntent(gallery.activity);
                            intent.setCallActivity(new ActivityInformation(ImageDownloadActivity.class));
                            // getColumnIndex returns -1 for a column the row lacks.
                            intent.putExtra(CommonType.QUERY_PICASA_USER_ACCOUNT, cursor.getString(cursor.getColumnIndex(CommonType.QUERY_PICASA_USER_ACCOUNT)));
                            intent.putExtra(CommonType.QUERY_PICASA_ID, cursor.getString(cursor.getColumnIndex(CommonType.QUERY_PICASA_ID)));
                            intent.putExtra(CommonType.QUERY_PICASA_FILENAME, cursor.getString(cursor.getColumnIndex(CommonType.QUERY_PICASA_FILENAME)));
                            intent.putExtra(CommonType.QUERY_PICASA_FILESIZE, cursor.getString(cursor.getColumnIndex(CommonType.QUERY_PICASA_FILESIZE)));
                            intent.putExtra(CommonType.QUERY_PICASA_URI, pickIntent.getData());
                            // Code 11 keeps the download result apart from the crop result's code
                            // 4.
                            intent.startActivityForResult(gallery.fragment, 11);
                        }
                    }
                    catch(Exception exception)
                    {
                        exception.printStackTrace();
                    }
                cursor.close();
            }
        }
    }

    final ConnectCameraGallery gallery;
    DranelioStackIntent intent;
    Cursor cursor;
    ContentResolver contentResolver;
    /**
     * Intent whose data URI names the picked image; it is queried and forwarded but never changed.
     */
    private final Intent pickIntent;
    Uri uri;
}
