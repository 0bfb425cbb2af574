/*
 * Receives the result of the icon request started by ProgressClickListener. handleRetry checks
 * whether an image arrived. With none, an ImageLoadErrorRunnable is posted to the UI thread. With
 * one, WebCommand.createShortcut gets the image connection, the WebParam and the progress dialog,
 * and any exception it throws posts an ImageFailureRunnable instead.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;

import jp.dranelio.jp_barcodereader.connect.ConnectRetry;
import jp.dranelio.jp_barcodereader.connect.IConnectImageResponseV4;
import jp.dranelio.jp_barcodereader.connect.ImageConnect;
import jp.dranelio.jp_barcodereader.dialogfragment.ProgressDialogFragment;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class ImageLoadResponse implements IConnectImageResponseV4 {

    /**
     * コンストラクタ.
     * 
     * @param parent
     * @param dranelioId
     * @param activity
     * @param param
     * @param progress
     */
    ImageLoadResponse(ProgressClickListener parent, String dranelioId, Activity activity, WebParam param,
            ProgressDialogFragment progress) {
        this.parent = parent;
        this.dranelioId = dranelioId;
        this.activity = activity;
        this.param = param;
        this.progress = progress;
    }

    /** 進捗ダイアログ. */
    private final ProgressDialogFragment progress;

    /** 読込完了後の処理. */
    private final WebParam param;

    /** 元 Activity. */
    private final Activity activity;

    /** DranelioID. */
    private final String dranelioId;

    /** 親オブジェクト. */
    final ProgressClickListener parent;

    /** {@inheritDoc} */
    @Override
    public final ConnectRetry handleRetry(final ImageConnect connect, final int errorCode,
            final Object data, final ConnectRetry retry) {
        // A null connect.img marks a failed load, and dranelioId is logged for that case.
        if (connect.img == null) {
            DebugLog.printDebug("画像取得失敗: " + dranelioId);
            activity.runOnUiThread(new ImageLoadErrorRunnable(this, activity, progress));
        } else {
            try {
                // The command comes from the ConfirmationRunnable two levels up, through
                // parent.parent.
                WebCommand.createShortcut(parent.parent.command, activity, connect, param, progress);
            } catch (Exception e) {
                activity.runOnUiThread(new ImageFailureRunnable(this, activity, progress));
                e.printStackTrace();
            }
        }
        // null is returned on every path; the retry object passed in is not handed back.
        return null;
    }

}
