/*
 * Runnable that plays the notify.wav asset and then quits the shared HyperThread instance, so the
 * sound is started before that thread stops.
 */
package jp.dranelio.jp_barcodereader.fragment;

import jp.dranelio.jp_barcodereader.model.basic.HyperThread;
import jp.dranelio.jp_barcodereader.util.SoundPlayer;

final class CameraSoundStopTask implements Runnable {
    final CameraFragment fragment;

    CameraSoundStopTask(CameraFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        SoundPlayer.playAsset("notify.wav");
        HyperThread.getInstance().quit();
    }
}
