/*
 * Decodes one preview frame on a pool thread and routes the outcome. A successful decode with
 * non-empty bytes stops preview and hands off to ParseResultTask on the UI thread. A failed decode
 * shows a retry message instead. soundPlayed works as a latch shared with the reset tasks, so
 * failures are reported at most once per 1.5-second window and no success is handled while the
 * latch is set.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.util.CameraUtil;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class DecodeTask implements Runnable {
    final PreviewFrameCallback previewCallback;
    private final Activity activity;
    private final byte[] frameData;

    DecodeTask(PreviewFrameCallback callback, Activity activity, byte[] frame)
    {
        this.previewCallback = callback;
        this.activity = activity;
        this.frameData = frame;
    }

    @Override
    public final void run() {
        // Checked again here because the task runs some time after the frame callback queued it,
        // and preview may have stopped in the meantime.
        if (previewCallback.cameraFragment.previewing && activity != null) {
            try {
                // Only the previewRect area is decoded, with width and height taken from its
                // edges; for example, left 100 and right 500 give a width of 400.
                previewCallback.cameraFragment.decodeResult = CameraUtil.decode(frameData,
                        previewCallback.cameraFragment.previewSize.x,
                        previewCallback.cameraFragment.previewSize.y,
                        previewCallback.cameraFragment.previewRect.left,
                        previewCallback.cameraFragment.previewRect.top,
                        previewCallback.cameraFragment.previewRect.right - previewCallback.cameraFragment.previewRect.left,
                        previewCallback.cameraFragment.previewRect.bottom - previewCallback.cameraFragment.previewRect.top, previewCallback.cameraFragment.emptyDecodeResult);

            } catch (Throwable e) {
                // このエラーはスルーする
            }

            // 文字列が取れていたら
            if (previewCallback.cameraFragment.decodeResult != null) {

                DebugLog.printDebug(String.format("%x", previewCallback.cameraFragment.decodeResult.resultCode));

                if (previewCallback.cameraFragment.decodeResult.resultCode == 0) {
                    // 取得成功時
                    if (previewCallback.cameraFragment.previewing && !previewCallback.cameraFragment.soundPlayed) {
                        // A zero result code with null or empty bytes is dropped without any
                        // message, and preview keeps running.
                        if (previewCallback.cameraFragment.decodeResult.rawBytes != null && previewCallback.cameraFragment.decodeResult.rawBytes.length > 0) {
                            // 停止する（処理が終了するまでカメラを止める）
                            previewCallback.cameraFragment.previewing = false;
                            try {
                                DebugLog.printDebug(new String(previewCallback.cameraFragment.decodeResult.rawBytes));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // 結果の処理はUIスレッドで行う
                            activity.runOnUiThread(new ParseResultTask(DecodeTask.this));
                        }
                    }
                } else {
                    // Cleared so that a failed result does not stay in the shared field.
                    previewCallback.cameraFragment.decodeResult = null;
                    // 取得失敗

                    if (!previewCallback.cameraFragment.soundPlayed) {
                        try {
                            previewCallback.cameraFragment.soundPlayed = true;
                            previewCallback.cameraFragment.startRetry(R.string.decode_failed);
                            // DecodeErrorResetTask clears the latch after 1500 ms; until then,
                            // further failures pass without a message.
                            previewCallback.cameraFragment.handler.postDelayed(new DecodeErrorResetTask(this), 1500);
                        } catch (Throwable e) {
                            // ignore
                        }
                    }
                }

            }
        } else {
            DebugLog.printDebug(">>ignore");
        }
    }
}
