/*
 * Holds one Google Play purchase record as strings and logs its main fields, with the purchase
 * time shown as a local date and time.
 */
package jp.dranelio.jp_barcodereader.billing;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

import jp.dranelio.jp_barcodereader.util.DebugLog;

/**
 * Google Play 購入情報
 */
public class ItemGooglePlay {
    public String productId;     // 商品ID
    public String purchaseState; // 購入状態
    public String purchaseTime;  // 購入日時をミリ秒で記録
    public String developerPayload; // レスポンス取得時に送信したDEVELOPER_PAYLOAD
    public String purchaseToken; // 購入を識別するトークン
    public String orderId;       // 取引の固有ID
    public String packageName;


    public void print() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // purchaseTime must be a decimal millisecond count; a null or non-numeric value throws
        // NumberFormatException before anything is logged.
        Date date = new Date(Long.parseLong(purchaseTime));
        String strDate = dateFormat.format(date);

        DebugLog.printDebug("　　productId=" + productId);
        DebugLog.printDebug("　　purchaseState=" + purchaseState);
        DebugLog.printDebug("　　purchaseToken=" + purchaseToken);
        DebugLog.printDebug("　　purchaseTime=" + strDate);
    }

}
