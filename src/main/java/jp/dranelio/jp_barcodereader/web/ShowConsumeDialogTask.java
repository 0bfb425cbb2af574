/*
 * Attaches a ConsumeDialogListener to the dialog, then posts StartModalTask to the UI thread. That
 * task calls the listener's onShow, which begins consuming the items.
 */
package jp.dranelio.jp_barcodereader.web;

import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.billing.BillingItem;
import jp.dranelio.jp_barcodereader.dialogfragment.ModalDialogFragment;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class ShowConsumeDialogTask implements Runnable {
    private final ModalDialogFragment d;

    private final BaseFragmentActivity base;

    private final WebViewStatus status;

    private final ArrayList<BillingItem> need_consume;

    private final Runnable afterCheck;

    ShowConsumeDialogTask(ModalDialogFragment d, BaseFragmentActivity base, WebViewStatus status, ArrayList<BillingItem> need_consume,
            Runnable afterCheck) {
        this.d = d;
        this.base = base;
        this.status = status;
        this.need_consume = need_consume;
        this.afterCheck = afterCheck;
    }

    @Override
    public void run() {
        DebugLog.printDebug("タスクを呼び出します");
        final ModalDialogFragment.ModalDialogListener listener =
                new ConsumeDialogListener(d, status, need_consume, afterCheck);
        // The listener must be set before StartModalTask runs, because that task calls whatever
        // d.getListener() returns at that moment.
        d.setListener(listener);
        base.runOnUiThread(new StartModalTask(d));
    }
}
