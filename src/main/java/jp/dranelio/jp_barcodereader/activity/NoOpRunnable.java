/*
 * Does nothing when run. It only holds a reference to the upload listener that created it.
 */
package jp.dranelio.jp_barcodereader.activity;

final class NoOpRunnable implements Runnable {
    final FileUploadListener parent;

    NoOpRunnable(FileUploadListener parent) {
        this.parent = parent;
    }

    @Override // java.lang.Runnable
    public final void run() {
    }
}
