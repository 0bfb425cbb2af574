/*
 * Runnable that checks a picked gallery image before it is handled. It queries the content
 * resolver for the "_data" column of the intent's URI. If a value comes back, the whole intent
 * goes to the fragment's handleGalleryImage. Otherwise, or on any throwable, it shows the
 * qr_barcode_not_found toast.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.R;

final class ImageUriTask implements Runnable {
    private final Intent intent;
    final CameraFragment fragment;

    ImageUriTask(CameraFragment fragment, Intent intent) {
        this.fragment = fragment;
        this.intent = intent;
    }

    public final void run() {
        try {
            String string;
            Cursor query = this.fragment.getActivity().getContentResolver().query(this.intent.getData(), new String[]{"_data"}, null, null, null);
            if (query != null) {
                // An empty cursor yields null, so the image counts as not found. The cursor is
                // closed before that decision is made.
                string = query.moveToFirst() ? query.getString(0) : null;
                query.close();
            } else {
                string = null;
            }
            if (string != null) {
                this.fragment.handleGalleryImage(this.intent);
            } else {
                Toast.makeText(this.fragment.getActivity().getApplicationContext(), R.string.qr_barcode_not_found, Toast.LENGTH_SHORT).show();
            }
        } catch (Throwable th) {
            Toast.makeText(this.fragment.getActivity().getApplicationContext(), R.string.qr_barcode_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
