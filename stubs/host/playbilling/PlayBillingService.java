/*
 * Stand-in for Google Play's in-app billing service (IInAppBillingService v3), the service that
 * the intent com.android.vending.billing.InAppBillingService.BIND (package com.android.vending)
 * binds to on a device, and for Play's buy screen. Not part of the app. It answers unpaid: no owned
 * items, and a buy ends without a purchase (the buy screen closes with RESPONSE_CODE 1, user
 * canceled). The start registers it with Robolectric for the BIND intent ({@link #install}); a run
 * plays the buy screen closing with {@link #finishBuy}. Only a test may install a paid subclass. No key is made and no signature is given.
 */
package playbilling;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

public class PlayBillingService extends IInAppBillingService.Stub {
    public static final String ACTION_BIND = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PLAY_PACKAGE = "com.android.vending";
    /** Action of the buy screen's intent. */
    public static final String ACTION_BUY = "com.android.vending.billing.PURCHASE";

    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_ITEM_ALREADY_OWNED = 7;
    static final int RESULT_ITEM_NOT_OWNED = 8;

    /** The service the BIND intent binds to now. */
    private static PlayBillingService installed;

    /** Owned in-app items: purchase token -> {sku, purchase data JSON, signature}. Empty: unpaid. */
    protected final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();

    /** Registers service as what the app's BIND intent binds to (the device's part). */
    public static void install(Application app, PlayBillingService service) {
        installed = service;
        Intent bind = new Intent(ACTION_BIND).setPackage(PLAY_PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(PLAY_PACKAGE, PLAY_PACKAGE + ".billing.InAppBillingService"), service);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
        return answer;
    }

    /** The buy screen for sku; an item already owned is refused. */
    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Bundle answer = new Bundle();
        for (String[] item : owned.values()) {
            if (item[0].equals(sku)) {
                answer.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
                return answer;
            }
        }
        Intent buy = new Intent(ACTION_BUY).setPackage(PLAY_PACKAGE).putExtra("packageName", packageName)
                .putExtra("sku", sku).putExtra("developerPayload", developerPayload);
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, buy,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
            String continuationToken) {
        ArrayList<String> skus = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        if ("inapp".equals(type)) {
            for (String[] item : owned.values()) {
                skus.add(item[0]);
                data.add(item[1]);
                signatures.add(item[2]);
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }

    /** What the buy screen hands back for the buy it was opened for. Unpaid: no purchase. */
    protected Intent buy(String packageName, String sku, String developerPayload) {
        return new Intent().putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
    }

    /** The buy screen closes: its answer goes to the activity that opened it, as its activity result. */
    public static void finishBuy(Activity activity) {
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        Intent screen = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
        Intent answer = installed.buy(screen.getStringExtra("packageName"), screen.getStringExtra("sku"),
                screen.getStringExtra("developerPayload"));
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, answer);
    }
}
