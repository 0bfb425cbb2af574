/*
 * Runs when the user confirms the icon fetch. onClick shows the progress dialog with a processing
 * message and creates the ImageLoadResponse that receives the result. It then sends a single icon
 * request whose kind is chosen by mode. The progress dialog is the same instance
 * ConfirmationRunnable created, and the error paths close that object.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.FragmentActivity;
import jp.dranelio.jp_barcodereader.connect.IConnectImageResponseV4;
import jp.dranelio.jp_barcodereader.connect.ImageConnect;
import jp.dranelio.jp_barcodereader.connect.ImageConnectCacheManagerV4;
import jp.dranelio.jp_barcodereader.dialogfragment.ProgressDialogFragment;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.util.DialogUtils;

/**
 * Confirm handler. It shows the progress dialog and requests the icon for dranelioId. The result
 * goes to ImageLoadResponse, which closes the dialog on failure.
 */
final class ProgressClickListener implements DialogInterface.OnClickListener {

    /**
     * コンストラクタ.
     * 
     * @param parent
     * @param progress
     * @param activity
     * @param dranelioId
     * @param mode
     * @param param
     */
    ProgressClickListener(ConfirmationRunnable parent, ProgressDialogFragment progress, Activity activity,
            String dranelioId, String mode, WebParam param) {
        this.parent = parent;
        this.progress = progress;
        this.activity = activity;
        this.dranelioId = dranelioId;
        this.mode = mode;
        this.param = param;
    }

    /** 取得するアイコン種別. */
    private final String mode;

    /** 読込完了後の処理. */
    private final WebParam param;

    /** DranelioID. */
    private final String dranelioId;

    /** 元 Activity. */
    private final Activity activity;

    /** 進捗ダイアログ. */
    private final ProgressDialogFragment progress;

    /** 親メソッド. */
    final ConfirmationRunnable parent;

    /** {@inheritDoc} */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        try {
            final Bundle args = new Bundle();
            // The message is passed as a string resource id under "messageId" and set before the
            // fragment is shown.
            args.putInt("messageId", R.string.progress_processing);
            progress.setArguments(args);
            // The dialog is shown before the request is sent, so a response arriving later finds
            // it showing. activity must be a FragmentActivity for this cast.
            DialogUtils.showDialogFragment((FragmentActivity) activity, progress);
            final IConnectImageResponseV4 response = new ImageLoadResponse(this, dranelioId, activity, param, progress);
            final ImageConnect mgr = new ImageConnect();
            // Only dranelioId is set on the request object before it is handed to the cache
            // manager.
            mgr.dranelioId = dranelioId;
            // mode must not be null. "Plain" and "Profile" each choose their own request, and any
            // other value, including an empty string, falls back to requestIcon.
            if (mode.equals("Plain")) {
                ImageConnectCacheManagerV4.getInstance().requestPlainIcon(mgr, response);
            } else if (mode.equals("Profile")) {
                ImageConnectCacheManagerV4.getInstance().requestProfileIcon(mgr, response);
            } else {
                ImageConnectCacheManagerV4.getInstance().requestIcon(mgr, response);
            }
            DebugLog.printDebug("カードタイプ] " + mode);
        } catch (Exception e) {
            // If setup or the request throws, the progress dialog is closed here so it does not
            // stay on screen. A failure to close it is only printed.
            e.printStackTrace();
            try {
                progress.dismiss();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

}
