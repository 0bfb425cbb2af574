/*
 * Runnable that marks the camera fragment as previewing by setting its previewing flag to true.
 */
package jp.dranelio.jp_barcodereader.fragment;

final class CameraReadyTask implements Runnable {
    final CameraFragment fragment;

    CameraReadyTask(CameraFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        this.fragment.previewing = true;
    }
}
