/*
 * Receives the color from the dialog shown by ColorPickerShowRunnable, stores it on the shared
 * ConnectCameraGallery, and opens CropImageActivity on the fixed attach_picture.jpg in external
 * storage with request code 4, delivered to gallery.fragment.
 */
package jp.dranelio.jp_barcodereader.connect;

import android.net.Uri;

import java.io.File;

import jp.dranelio.jp_barcodereader.dialogfragment.ColorPickerDialogFragment;
import jp.dranelio.jp_barcodereader.model.basic.ActivityInformation;
import jp.dranelio.jp_barcodereader.model.basic.DranelioStackIntent;
import jp.dranelio.jp_barcodereader.util.ActionUtil;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.zlibary.crop.CropImageActivity;

final class CropColorPickerListener
    implements ColorPickerDialogFragment.ColorPickerListener
{

    CropColorPickerListener(ColorPickerShowRunnable showRunnable)
    {
        outer = showRunnable;
    }

    @Override
    public final void onColorPicked(int color)
    {
        // The color is stored before the intent is built, so it stays set even if starting the
        // crop screen fails.
        outer.gallery.color = color;
        try
        {
            DranelioStackIntent intent = DranelioStackIntent.createIntent(outer.gallery.activity);
            intent.setCallActivity(new ActivityInformation(CropImageActivity.class));
            Uri uri = Uri.fromFile(new File(ActionUtil.getExternalStoragePath(), "attach_picture.jpg"));
            // setIntent gets the plain file path of the attach picture, not a content URI.
            outer.gallery.setIntent(intent, uri.getPath());
            // Code 4 is also the code GalleryPickColorListener uses for its crop launch, so both
            // crop paths report back under the same request code.
            intent.startActivityForResult(outer.gallery.fragment, 4);
            DebugLog.logError("handler::post = end");
        }
        catch(Exception exception)
        {
            // A failure is printed only, and the end log line above is skipped.
            exception.printStackTrace();
        }
    }

    final ColorPickerShowRunnable outer;
}
