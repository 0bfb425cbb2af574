/*
 * Runnable posted by the image download observer on its success path to set the fragment's
 * progress bar to 100.
 */
package jp.dranelio.jp_barcodereader.fragment;

final class DownloadCompleteProgressTask implements Runnable {
    final ImageDownloadObserver observer;

    DownloadCompleteProgressTask(ImageDownloadObserver owner) {
        observer = owner;
    }

    @Override
    public final void run() {
        observer.fragment.progressBar.setProgress(100);
    }
}
