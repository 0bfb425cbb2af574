/*
 * Runnable posted once playback starts: it hides the status text, sets its playing label so the
 * label is ready when the text is shown again, and shows the video controls.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.view.View;

final class ShowVideoPlayingStateTask implements Runnable {

    final VideoPreparedListener task;

    ShowVideoPlayingStateTask(VideoPreparedListener task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.fragment.statusText.setVisibility(View.GONE);
        task.fragment.statusText.setText("CM 再生中");
        task.fragment.controlsGroup.setVisibility(View.VISIBLE);
    }
}
