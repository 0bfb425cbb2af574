/*
 * Handles the result of a purchase flow started for a JavaScript caller and forwards a verified
 * purchase through the fragment. A non-OK result posts an error toast task. An OK result is parsed
 * by BillingManager; a missing item, or a developer payload that differs from the one
 * BillingManager expects, shows a failure toast and calls the JavaScript callback with "NG". A
 * matching purchase builds a request from the purchase data and signature, wires a dialog with its
 * listeners and a PurchaseResponse, and sends the request.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.billing.BillingManager;
import jp.dranelio.jp_barcodereader.billing.BillingResult;
import jp.dranelio.jp_barcodereader.billing.BillingResultListener;
import jp.dranelio.jp_barcodereader.dialogfragment.ModalDialogFragment;
import jp.dranelio.jp_barcodereader.model.json.request.PurchaseRequest;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class PurchaseResultListener implements BillingResultListener {
    /**
     * このタスクを実行するアクティビティ
     */
    private final Activity act;
    /**
     * JavaScriptから呼ばれたコールバック
     */
    private final String call;
    /**
     * リスナーを呼び出すHandler
     */
    private final Handler handler;
    /**
     * Holds the constructor's encodedId as received; it is only passed on to PurchaseTask.
     */
    private final String itemId;
    /**
     * WebViewの状態
     */
    private final WebViewStatus status;

    PurchaseResultListener(Activity act, WebViewStatus status, String call, String encodedId, Handler handler) {
        this.act = act;
        this.status = status;
        this.call = call;
        this.itemId = encodedId;
        this.handler = handler;
    }

    @Override
    public void onResult(int reqCode, Intent data) {
        // The first argument is compared against Activity.RESULT_OK, so callers must pass the
        // activity result code here.
        if (reqCode == Activity.RESULT_OK) {
            final BillingResult result = BillingManager.getInstance().queryResult(data);
            DebugLog.printDebug("responseCode: " + result.responseCode);

            if (result.billingItem == null) {
                Toast.makeText(act.getApplicationContext(),
                        R.string.toast_purchase_failed,
                        Toast.LENGTH_SHORT).show();
                status.runScript(WebCommand.buildJsCall(call, "NG"));
            } else {
                // equals is called on the expected payload, so a null payload on the item counts
                // as a mismatch.
                if (!BillingManager.getInstance().getCurrentDeveloperPayload().equals(result.billingItem.developerPayload)) {
                    Toast.makeText(act.getApplicationContext(),
                            R.string.toast_purchase_failed_invalid,
                            Toast.LENGTH_SHORT).show();
                    status.runScript(WebCommand.buildJsCall(call, "NG"));
                } else {
                    DebugLog.printDebug("signature is " + result.dataSignature);

                    final PurchaseRequest req = new PurchaseRequest();
                    req.purchase = result.purchaseData;
                    req.signature = result.dataSignature;

                    final ModalDialogFragment d = new ModalDialogFragment();
                    // The dialog, task and listener are created here and handed to
                    // PurchaseResponse; the dialog gets its listener but is not shown in this
                    // method.
                    final PurchaseTask task = new PurchaseTask(act, itemId, status, call);
                    final PurchaseDialogListener dlistener =
                            new PurchaseDialogListener(d, task, handler, act);
                    final PurchaseResponse response = new PurchaseResponse(act, task, d, status,
                            dlistener, call);

                    Bundle args = new Bundle();
                    args.putString("message", MyApplication.getResourceString(R.string.purchase_dialog_message_purchase));

                    d.setArguments(args);
                    d.setListener(new PurchaseDialogListener2(this, d, status, req, response));
                    status.fragment.purchase(req, response);
                }
            }
        } else {
            act.runOnUiThread(new ShowErrorToastTask(this, act));
        }
    }
}
