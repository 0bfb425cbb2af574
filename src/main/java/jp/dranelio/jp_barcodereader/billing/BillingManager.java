/*
 * Process-wide wrapper around the Play billing service. mService is non-null only while connected,
 * and each service call checks it and throws BillingServiceNotAvailableException when it is null.
 * bind connects and runs a one-shot callback. easy_buy_item opens the purchase screen with a
 * developer payload, and queryResult decodes what that screen returns. useItem consumes a
 * purchase, refreshing the cached managedItems through updateManagedItem when the product is
 * missing.
 */
package jp.dranelio.jp_barcodereader.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.model.basic.CommonType;
import jp.dranelio.jp_barcodereader.util.DebugLog;

import net.arnx.jsonic.JSON;

/**
 * アプリ内課金（In-app Billing v3）の管理
 */
public class BillingManager {
    /** 課金APIのバージョン */
    private static final int API_VERSION = 3;
    /** 管理アイテム */
    private static final String ITEM_TYPE_INAPP = "inapp";
    /** 定期購読 */
    private static final String ITEM_TYPE_SUBS = "subs";
    /** BILLING_RESPONSE_RESULT_OK */
    private static final int RESULT_OK = 0;
    /** BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED */
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    /**
     * Created lazily by the synchronized getInstance, so every caller shares one manager.
     */
    private static BillingManager instance;

    /** 接続中の課金サービス（未接続ならnull） */
    IInAppBillingService mService;
    /** 所持している管理アイテム */
    final ArrayList<BillingItem> managedItems = new ArrayList<BillingItem>();
    /** 接続状態を受け取るコールバック */
    ServiceConnection callback;
    /** 次の接続時に一度だけ実行する処理 */
    Runnable once_callback;

    /**
     * bindService and unbindService both use this same connection object, as Android requires.
     */
    private final BillingServiceConnection connection = new BillingServiceConnection(this);
    private Context context;
    /**
     * Set from the return value of bindService; unbind only calls unbindService when this is true.
     */
    private boolean bound;
    private BillingResultListener onceBillingResultListener;
    /**
     * Stored by easy_buy_item so the caller can compare it with the payload of the returned
     * purchase through getCurrentDeveloperPayload.
     */
    private String currentDeveloperPayload;

    private BillingManager() {
    }

    public static synchronized BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    public final boolean hasService() {
        return mService != null;
    }

    public final IInAppBillingService getService() {
        return mService;
    }

    /**
     * 課金サービスに接続する。接続後（接続できなければすぐに）onceCallbackを一度だけ実行する。
     */
    public final void bind(Activity activity, Runnable onceCallback) {
        once_callback = onceCallback;
        // The application context is kept because it outlives the activity; purchases_* also read
        // the package name from it.
        context = activity.getApplicationContext();

        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        try {
            // A SecurityException counts as not bound, so the fallback path below runs.
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        DebugLog.printDebug("BillingManager::bind " + bound);

        // 接続できない場合はサービスなしのまま後続処理を行う（接続時と同じく呼び出し元の処理の後で）
        if (!bound && once_callback != null) {
            // The field is cleared before posting so the callback runs at most once. Posting to
            // the main looper delays it until bind has returned.
            Runnable run = once_callback;
            once_callback = null;
            new Handler(Looper.getMainLooper()).post(run);
        }
    }

    public final void unbind(Activity activity) {
        if (bound) {
            try {
                activity.getApplicationContext().unbindService(connection);
            } catch (Exception e) {
                DebugLog.printDebug(e);
            }
            bound = false;
        }
        // mService is cleared even when nothing was bound, so hasService reports false afterward.
        mService = null;
    }

    /**
     * 購入画面を開く。結果はrequestCode 1001でonActivityResultに返る。
     */
    public final void easy_buy_item(Activity activity, String productId, String token)
            throws BillingServiceNotAvailableException, RemoteException, IntentSender.SendIntentException {
        if (mService == null) {
            throw new BillingServiceNotAvailableException();
        }
        currentDeveloperPayload = token;

        Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, activity.getPackageName(), productId,
                ITEM_TYPE_INAPP, currentDeveloperPayload);
        int response = buyIntentBundle.getInt("RESPONSE_CODE");
        DebugLog.printDebug("getBuyIntent: " + response);
        // Any code other than 0 throws here, so pendingIntent below is read only from a successful
        // bundle.
        if (response != RESULT_OK) {
            throw new IllegalStateException("getBuyIntent failed: " + response);
        }

        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
        activity.startIntentSenderForResult(pendingIntent.getIntentSender(), CommonType.REQUEST_BILLING,
                new Intent(), 0, 0, 0);
    }

    public final void setOnceBillingResultListener(BillingResultListener listener) {
        onceBillingResultListener = listener;
    }

    /**
     * 購入結果のリスナを返す（一度だけ）
     */
    public final BillingResultListener getOnceBillingResultListener() {
        // Read-and-clear: the second call after a set returns null.
        BillingResultListener listener = onceBillingResultListener;
        onceBillingResultListener = null;
        return listener;
    }

    /**
     * 購入画面の結果をデコードする
     */
    public final BillingResult queryResult(Intent data) {
        BillingResult result = new BillingResult();
        // Null data gives a result with responseCode 0 (the int default) and a null billingItem,
        // so callers must check billingItem.
        if (data == null) {
            return result;
        }
        // A missing RESPONSE_CODE counts as 0 (OK).
        result.responseCode = data.getIntExtra("RESPONSE_CODE", RESULT_OK);
        result.purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        result.dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

        // An item is built only for OK with purchase data. A decode failure is logged and
        // billingItem stays null.
        if (result.responseCode == RESULT_OK && result.purchaseData != null) {
            try {
                BillingItem item = JSON.decode(result.purchaseData, BillingItem.class);
                item.json = result.purchaseData;
                item.signature = result.dataSignature;
                result.billingItem = item;
            } catch (Exception e) {
                DebugLog.printDebug(e);
            }
        }
        return result;
    }

    public final String getCurrentDeveloperPayload() {
        return currentDeveloperPayload;
    }

    public final ArrayList<BillingItem> getManagedItems() {
        return managedItems;
    }

    /**
     * 所持している管理アイテムをサービスから取得し直す
     */
    public final synchronized void updateManagedItem() throws BillingServiceNotAvailableException, RemoteException {
        if (mService == null) {
            throw new BillingServiceNotAvailableException();
        }
        Bundle ownedItems = purchases_inapp();
        int response = ownedItems.getInt("RESPONSE_CODE");
        // On failure this throws before the clear below, so the previous cache is kept.
        if (response != RESULT_OK) {
            throw new RemoteException("getPurchases failed: " + response);
        }

        // The two lists are parallel: signature i belongs to purchase i.
        ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

        managedItems.clear();
        if (purchaseDataList != null) {
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                BillingItem item = JSON.decode(purchaseDataList.get(i), BillingItem.class);
                item.json = purchaseDataList.get(i);
                if (signatureList != null) {
                    item.signature = signatureList.get(i);
                }
                managedItems.add(item);
            }
        }
    }

    /**
     * 所持しているアイテムを消費する
     * @return 課金サービスの応答コード（0で消費成功、8は所持していない）
     */
    public final synchronized int useItem(Activity activity, String productId)
            throws BillingServiceNotAvailableException, RemoteException {
        if (mService == null) {
            throw new BillingServiceNotAvailableException();
        }
        // The cache is searched first and refreshed only on a miss. For example, a product bought
        // since the last refresh is found after updateManagedItem.
        BillingItem item = findManagedItem(productId);
        if (item == null) {
            // 購入直後のアイテムは一覧にないので取得し直す
            updateManagedItem();
            item = findManagedItem(productId);
        }
        if (item == null) {
            // Returns 8 without calling the service when the product is not owned.
            return RESULT_ITEM_NOT_OWNED;
        }

        int response = mService.consumePurchase(API_VERSION, activity.getPackageName(), item.purchaseToken);
        DebugLog.printDebug("consumePurchase " + productId + ": " + response);
        if (response == RESULT_OK) {
            // The item leaves the cache only when consumption succeeds.
            managedItems.remove(item);
        }
        return response;
    }

    private BillingItem findManagedItem(String productId) {
        for (BillingItem item : managedItems) {
            // Entries with a null productId are skipped, and the first match wins.
            if (item.productId != null && item.productId.equals(productId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 所持している管理アイテム（getPurchases inapp）
     */
    final Bundle purchases_inapp() throws RemoteException {
        // A null continuation token asks for the first page of results; context must already be
        // set by bind.
        return mService.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
    }

    /**
     * 所持している定期購読（getPurchases subs）
     */
    final Bundle purchases_subscription() throws RemoteException {
        return mService.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_SUBS, null);
    }
}
