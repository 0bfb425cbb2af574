/*
 * Shows a notice dialog saying that the user's data was deleted or the account was closed, chosen
 * by the type string. The onConfirm callback is wrapped in a ConfirmOkListener, so it runs only
 * when that listener is clicked and not when the dialog appears.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;
import android.content.DialogInterface;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.util.DialogUtils;

final class ConfirmDeleteRunnable implements Runnable {

    /**
     * コンストラクタ.
     * 
     * @param command
     * @param type
     *            Deleted / Quit
     * @param activity
     * @param onConfirm
     */
    ConfirmDeleteRunnable(final WebCommand command, final String type, final Activity activity,
            final Runnable onConfirm) {
        this.command = command;
        this.type = type;
        this.activity = activity;
        this.onConfirm = onConfirm;
    }

    /** 確認後のコールバック. */
    private final Runnable onConfirm;

    /** 種類. */
    private final String type;

    /** 元 Activity. */
    private final Activity activity;

    /** 外部参照用. */
    final WebCommand command;

    /** {@inheritDoc} */
    @Override
    public final void run() {
        final DialogInterface.OnClickListener listener = new ConfirmOkListener(this, onConfirm);
        // type must not be null. Only "Deleted" and "Quit" are matched, case-sensitively, and any
        // other value shows no dialog, so onConfirm never runs.
        if (type.equals("Deleted")) {
            // Both cases share the account notice title and differ only in the message resource.
            DialogUtils.createAlertDialog(activity,
                    MyApplication.getResourceString(R.string.account_notice_title),
                    MyApplication.getResourceString(R.string.data_deleted_message), listener).show();
        } else if (type.equals("Quit")) {
            DialogUtils.createAlertDialog(activity,
                    MyApplication.getResourceString(R.string.account_notice_title),
                    MyApplication.getResourceString(R.string.account_closed_message), listener).show();
        }

    }

}
