/*
 * Shows a color picker dialog over the gallery's activity and routes the chosen color to
 * CropColorPickerListener, which then opens the crop screen.
 */
package jp.dranelio.jp_barcodereader.connect;

import jp.dranelio.jp_barcodereader.dialogfragment.ColorPickerDialogFragment;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class ColorPickerShowRunnable implements Runnable
{

    ColorPickerShowRunnable(ConnectCameraGallery connectCameraGallery)
    {
        gallery = connectCameraGallery;
    }

    @Override
    public final void run()
    {
        // Logs whether gallery.fragment is set, because the crop launch after a pick is started
        // from that fragment.
        DebugLog.logError((new StringBuilder("handler::post = start: f=")).append(gallery.fragment != null).toString());
        ColorPickerDialogFragment dialog = new ColorPickerDialogFragment();
        dialog.setColorListener(new CropColorPickerListener(this));
        try
        {
            // Any exception from show is printed and swallowed; the listener is then never called,
            // so no crop screen opens.
            dialog.show(gallery.activity.getFragmentManager(), null);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    final ConnectCameraGallery gallery;
}
