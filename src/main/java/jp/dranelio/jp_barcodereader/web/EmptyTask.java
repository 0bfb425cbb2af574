/*
 * Runnable whose run does nothing; PurchaseResponse posts it to the UI thread after a successful
 * reply.
 */
package jp.dranelio.jp_barcodereader.web;

final class EmptyTask implements Runnable {
    final PurchaseResponse owner;

    EmptyTask(PurchaseResponse purchaseresponse) {
        super();
        owner = purchaseresponse;
    }

    @Override
    public final void run() {
    }
}
