/*
 * Owned purchase parsed from purchase JSON, keeping the raw JSON and signature beside it.
 */
package jp.dranelio.jp_barcodereader.billing;

/**
 * 所持している購入データ（Google Play 購入情報に、元のJSONと署名を加えたもの）
 */
public class BillingItem extends ItemGooglePlay {
    public String json;      // 購入データのJSON（INAPP_PURCHASE_DATA）
    public String signature; // 購入データの署名（INAPP_DATA_SIGNATURE）
}
