package jp.dranelio.jp_barcodereader.fragment;

import android.widget.Toast;

/**
 * Shows one of two string resources, chosen by the success flag. Duration 0 is Toast.LENGTH_SHORT,
 * and any exception while showing is swallowed.
 */
final class ImageDownloadToastTask implements Runnable {
    private final boolean success;
    final ImageDownloadFragmernt fragment;

    ImageDownloadToastTask(ImageDownloadFragmernt owner, boolean flag) {
        fragment = owner;
        success = flag;
    }

    @Override
    public final void run() {
        try {
            Toast.makeText(fragment.getActivity(), success ? 2131230877 : 2131230769, 0).show();
        } catch (Exception exception) {}
    }
}
