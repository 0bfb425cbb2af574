/*
 * Turns a finger lift on the preview into a manual autofocus, but only when fast focus is off,
 * preview is running and a camera exists.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.view.MotionEvent;
import android.view.View;

import jp.dranelio.jp_barcodereader.util.DebugLog;

final class CameraTouchListener implements View.OnTouchListener {
    final CameraFragment cameraFragment;

    CameraTouchListener(CameraFragment f) {
        cameraFragment = f;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        // タッチしたら手動でオートフォーカスする
        if (!cameraFragment.fastFocus && cameraFragment.previewing && e.getAction() == MotionEvent.ACTION_UP && cameraFragment.camera != null) {
            DebugLog.printDebug("手動オートフォーカスを実行します");
            cameraFragment.requestAutoFocus(true);
            // Using 7000 instead of the periodic 3000 makes PreviewFrameCallback's next automatic
            // focus wait 7 seconds after the tap; for example, a tap at t=10000 ms defers it to
            // 17000 ms.
            cameraFragment.focusDelay = 7000;
            cameraFragment.lastDecodeTime = System.currentTimeMillis();
        }

        // Returns true for every event, so the view consumes all touches even when no focus is
        // started.
        return true;
    }
}
