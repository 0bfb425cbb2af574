/*
 * Manages the binding to the in-app billing service. On connect it stores the service interface in
 * the shared BillingManager and rebuilds the manager's managedItems list from the owned in-app
 * purchases. It then notifies the manager's callback and runs the one-shot once_callback. On
 * disconnect it drops the service reference, then notifies and clears the callback. All state
 * lives in the BillingManager passed to the constructor.
 */
package jp.dranelio.jp_barcodereader.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import net.arnx.jsonic.JSON;

/**
 * 課金処理のサービス接続
 */
final class BillingServiceConnection implements ServiceConnection {
    final BillingManager manager;

    BillingServiceConnection(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // Assigned before either purchase query, so the manager already holds the service when
        // purchases_inapp and purchases_subscription run.
        manager.mService = IInAppBillingService.Stub.asInterface(service);

        try {
            Bundle ownedItems = manager.purchases_inapp();

            // Only response code 0 replaces the list; with any other code managedItems keeps its
            // earlier contents.
            if (ownedItems.getInt("RESPONSE_CODE") == 0) {
                // 所持している購入データをクリア
                manager.managedItems.clear();

                // 所持している購入データを格納
                ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

                // The lists are read in parallel by index, so entry i of the data and signature
                // lists belongs to SKU i; a null SKU list throws, and the catch below only logs
                // it.
                for (int i = 0; i < ownedSkus.size(); ++i) {
                    if (purchaseDataList != null) {
                        // 購入データをJSONからデコード
                        BillingItem item = JSON.decode(purchaseDataList.get(i), BillingItem.class);
                        // The raw JSON and the signature are kept only when a signature list came
                        // back; otherwise the item holds just its decoded fields.
                        if (signatureList != null) {
                            // 署名データを追加
                            item.json = purchaseDataList.get(i);
                            item.signature = signatureList.get(i);
                        }

                        // 購入データを追加
                        manager.managedItems.add(item);
                    }
                }
            }

            Bundle subscriptions = manager.purchases_subscription();

            if (subscriptions.getInt("RESPONSE_CODE") == 0) {
                ArrayList<String> ownedSkus = subscriptions.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseDataList = subscriptions.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                for (int i = 0; i < ownedSkus.size(); ++i) {
                    if (purchaseDataList != null) {
                        // 購入データをJSONからデコード（結果は保持しない）
                        JSON.decode(purchaseDataList.get(i), BillingItem.class);
                    }
                }
            }
        } catch (Exception e) {
            // A failure is only logged, and the callbacks below still run.
            e.printStackTrace();
        }

        if (manager.callback != null) {
            manager.callback.onServiceConnected(name, service);
        }
        // once_callback is cleared after it runs, so it fires for one connection only, while
        // callback stays set until disconnect.
        if (manager.once_callback != null) {
            manager.once_callback.run();
            manager.once_callback = null;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        manager.mService = null;
        if (manager.callback != null) {
            manager.callback.onServiceDisconnected(name);
            manager.callback = null;
        }
    }
}
