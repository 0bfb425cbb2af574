/*
 * Dialog listener that starts a purchase when the dialog is cancelled. onShow resets the dialog
 * state to 0. onCancel sets the state to 1 and swaps the message to the purchase_get_item text. It
 * then asks the WebView fragment to run the stored PurchaseRequest, and the result goes to the
 * IConnectSimpleResponse given at construction. onDismiss does nothing, so dismissing the dialog
 * starts no purchase.
 */
package jp.dranelio.jp_barcodereader.web;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.connect.IConnectSimpleResponse;
import jp.dranelio.jp_barcodereader.dialogfragment.ModalDialogFragment;
import jp.dranelio.jp_barcodereader.model.json.request.PurchaseRequest;

/**
 * 購入確認ダイアログのリスナ.
 */
final class PurchaseDialogListener2 implements ModalDialogFragment.ModalDialogListener {
    /**
     * 親.
     */
    final PurchaseResultListener owner;

    /**
     * 対象ダイアログ.
     */
    private final ModalDialogFragment dialog;

    /**
     * IConnect.
     */
    private final IConnectSimpleResponse response;

    /**
     * 発行元ウェブビューステータス.
     */
    private final WebViewStatus status;

    /**
     * Request.
     */
    private final PurchaseRequest purchaseRequest;

    /**
     * コンストラクタ.
     * @param parent 親
     * @param target 対象ダイアログ.
     * @param webViewStatus ステータス
     * @param request リクエスト
     * @param con IConnect
     */
    PurchaseDialogListener2(final PurchaseResultListener parent,
                            final ModalDialogFragment target,
                            final WebViewStatus webViewStatus,
                            final PurchaseRequest request,
                            final IConnectSimpleResponse con) {
        owner = parent;
        dialog = target;
        status = webViewStatus;
        purchaseRequest = request;
        response = con;
    }

    @Override
    public void onShow() {
        // Each showing starts from state 0, so state 1 from an earlier cancel does not carry over.
        dialog.setState(0);
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onCancel() {
        // The state and message change before the purchase call, so the dialog already shows the
        // in-progress text while the request runs.
        dialog.setState(1);

        dialog.setMessage(MyApplication.getResourceString(R.string.purchase_get_item));

        // No result is handled here. Success or failure is reported only to the response object
        // passed to the constructor.
        status.fragment.purchase(purchaseRequest, response);

    }
}
