/*
 * Receives each preview frame while previewing is set. For each frame it does the first-frame
 * setup, triggers periodic autofocus, and queues a DecodeTask on a thread-pool chain.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;
import android.hardware.Camera;

import jp.dranelio.jp_barcodereader.model.basic.ThreadPoolChain;
import jp.dranelio.jp_barcodereader.model.basic.ThreadPoolManager;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.util.DeviceInfoUtil;

final class PreviewFrameCallback implements Camera.PreviewCallback {
    final CameraFragment cameraFragment;

    PreviewFrameCallback(CameraFragment f) {
        cameraFragment = f;
    }

        /*
         * (非 Javadoc)
         * @see android.hardware.Camera.PreviewCallback#onPreviewFrame(byte[],
         * android.hardware.Camera)
         */
    @Override
    public final void onPreviewFrame(final byte[] data, Camera camera) {
        if (cameraFragment.previewing) {
            if (cameraFragment.resumed) {
                DebugLog.printDebug("!!!!first onPrevieFrame!!!!");
                // Invalidates whichever preview view is in use: the SurfaceView below SDK 16, the
                // TextureView from 16 up.
                if (DeviceInfoUtil.getSdkVersion() < 16) {
                    cameraFragment.surfaceView.invalidate();
                } else {
                    cameraFragment.textureView.invalidate();
                }

                CameraFragment.onFirstPreviewFrame(cameraFragment);
            }

            // 一定時間経ってたらさすがにオートフォーカスする
            if (cameraFragment.lastDecodeTime + cameraFragment.focusDelay <= System.currentTimeMillis()) {
                cameraFragment.requestAutoFocus(false);
                // After an automatic focus the next one is due 3 seconds later, while a tap sets 7
                // seconds instead; for example, a focus at t=5000 ms makes the next one due at
                // 8000 ms.
                cameraFragment.focusDelay = 3000;
                cameraFragment.lastDecodeTime = System.currentTimeMillis();
            }

            {
                ThreadPoolChain chain = ThreadPoolManager.getInstance().allocateChain();
                if (chain.count() > 1) {
                    // 処理待ちが溜まっていたらキャンセルする
                    chain.cancel();
                }

                final Activity activity = cameraFragment.getActivity();
                // The task gets the frame's byte array together with the activity that
                // ParseResultTask will later run on.
                chain.setRunnable(new DecodeTask(PreviewFrameCallback.this, activity, data));
                chain.start();
            }

        }
    }
}
