/*
 * Posted 1.5 seconds after a decode failure; clearing soundPlayed lets the next failure, or a
 * success, be handled again.
 */
package jp.dranelio.jp_barcodereader.fragment;

final class DecodeErrorResetTask implements Runnable {
    final DecodeTask decodeTask;

    DecodeErrorResetTask(DecodeTask dt) {
        decodeTask = dt;
    }

    @Override
    public final void run() {
        decodeTask.previewCallback.cameraFragment.soundPlayed = false;
    }
}
