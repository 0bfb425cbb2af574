/*
 * Plain holder filled by BillingManager.queryResult; with null intent data every field keeps its
 * default.
 */
package jp.dranelio.jp_barcodereader.billing;

/**
 * 購入画面の結果（onActivityResultのデータをデコードしたもの）
 */
public class BillingResult {
    public int responseCode;          // RESPONSE_CODE
    public BillingItem billingItem;   // 購入されたアイテム（購入がなければnull）
    public String purchaseData;       // INAPP_PURCHASE_DATA
    public String dataSignature;      // INAPP_DATA_SIGNATURE
}
