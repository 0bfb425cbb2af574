/*
 * Callback receiving the raw result code and intent of the purchase screen.
 */
package jp.dranelio.jp_barcodereader.billing;

import android.content.Intent;

/**
 * 購入画面の結果を受け取るリスナ
 */
public interface BillingResultListener {
    void onResult(int resultCode, Intent data);
}
