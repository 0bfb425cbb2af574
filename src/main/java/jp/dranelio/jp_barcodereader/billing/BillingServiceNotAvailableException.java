/*
 * Checked exception BillingManager throws when a service call finds mService null.
 */
package jp.dranelio.jp_barcodereader.billing;

/**
 * 課金サービスに接続されていない
 */
public class BillingServiceNotAvailableException extends Exception {
    private static final long serialVersionUID = 1L;

    public BillingServiceNotAvailableException() {
        super("billing service is not available");
    }
}
