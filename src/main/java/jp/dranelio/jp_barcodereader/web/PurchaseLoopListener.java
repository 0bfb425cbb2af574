/*
 * Dialog listener that sends each item's purchase JSON and signature through
 * status.fragment.purchase, one request per call. onShow marks every item as not yet sent and then
 * calls onCancel. onCancel puts the dialog in state 1 with an updating message and sends the first
 * item whose flag is still false. It attaches a ParallelResponse that holds this listener and the
 * item's index.
 */
package jp.dranelio.jp_barcodereader.web;

import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.billing.BillingItem;
import jp.dranelio.jp_barcodereader.dialogfragment.ModalDialogFragment;
import jp.dranelio.jp_barcodereader.model.json.request.PurchaseRequest;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class PurchaseLoopListener implements ModalDialogFragment.ModalDialogListener {
    /**
     * One flag per item, index-aligned with items. It stays null until onShow runs, so onCancel
     * needs onShow first. The field is package-visible, and nothing in this class sets a flag to
     * true.
     */
    ArrayList<Boolean> connectResults;
    private final ArrayList<BillingItem> items;
    private final ModalDialogFragment d;
    private final WebViewStatus status;
    private final BaseFragmentActivity base;
    private final Runnable onDone;
    private final Runnable onFailed;

    PurchaseLoopListener(ArrayList<BillingItem> items, ModalDialogFragment d, WebViewStatus status, BaseFragmentActivity base, Runnable onDone, Runnable onFailed) {
        this.items = items;
        this.d = d;
        this.status = status;
        this.base = base;
        this.onDone = onDone;
        this.onFailed = onFailed;
    }

    @Override
    public void onShow() {
        connectResults = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            connectResults.add(false);
        }

        DebugLog.printDebug("connect_size: " + connectResults.size());
        onCancel();
    }

    @Override
    public void onDismiss() {
        // nothing
    }

    @Override
    public void onCancel() {
        d.setState(1);
        d.setMessage(MyApplication.getResourceString(R.string.purchase_dialog_progress_message_update));

        final PurchaseRequest req = new PurchaseRequest();

        // Only the first unsent item is requested per call. When every flag is true, no request
        // goes out and the dialog stays in state 1.
        for (int i=0; i<items.size(); i++) {
            if (!connectResults.get(i)) {
                final BillingItem current = items.get(i);
                req.purchase = current.json;
                req.signature = current.signature;

                final ParallelResponse response = new ParallelResponse(this, i, base, items, this.onDone, d, this.status, this.onFailed);
                status.fragment.purchase(req, response);
                DebugLog.printDebug(">>request: " + i);
                break;
            }
        }
    }
}
