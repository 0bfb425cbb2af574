/*
 * Asks the user to confirm before an icon is fetched. run builds a ConfirmationDialogFragment with
 * a title and message, plus a ProgressDialogFragment that is not shown yet. The confirm listener,
 * a ProgressClickListener, receives that progress dialog along with the id, icon mode and
 * WebParam. The fetch and its progress display therefore start only after the user confirms.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;
import android.os.Bundle;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.activity.FragmentActivity;
import jp.dranelio.jp_barcodereader.dialogfragment.ConfirmationDialogFragment;
import jp.dranelio.jp_barcodereader.dialogfragment.ProgressDialogFragment;
import jp.dranelio.jp_barcodereader.util.DialogUtils;

final class ConfirmationRunnable implements Runnable {

    /**
     * コンストラクタ.
     * 
     * @param command
     * @param activity
     * @param dranelioId
     * @param mode
     * @param param
     */
    ConfirmationRunnable(final WebCommand command, final Activity activity, final String dranelioId, final String mode,
            final WebParam param) {
        this.command = command;
        this.activity = activity;
        this.dranelioId = dranelioId;
        this.mode = mode;
        this.param = param;
    }

    /** 読込完了後の処理. */
    private final WebParam param;

    /** DranelioID. */
    private final String dranelioId;

    /** 取得するアイコン種別. */
    private final String mode;

    /** 元 Activity. */
    private final Activity activity;

    /** 外部参照用. */
    final WebCommand command;

    /** {@inheritDoc} */
    @Override
    public final void run() {
        final ConfirmationDialogFragment dialogFragment = new ConfirmationDialogFragment();
        // The progress fragment is created here so that one instance can be shown by the confirm
        // listener and closed by the response handlers that follow it.
        final ProgressDialogFragment progress = new ProgressDialogFragment();
        final Bundle args = new Bundle();
        args.putSerializable("title", MyApplication.getResourceString(R.string.confirm_title));
        args.putSerializable("message", MyApplication.getResourceString(R.string.confirmation_message));
        dialogFragment.setArguments(args);
        dialogFragment.setConfirmListener(new ProgressClickListener(this, progress, activity, dranelioId, mode, param));
        // activity must be a FragmentActivity; otherwise the cast throws ClassCastException and no
        // dialog is shown.
        DialogUtils.showDialogFragment((FragmentActivity) activity, dialogFragment);
    }

}
