package jp.dranelio.jp_barcodereader.web;

/**
 * Sends the next item of the purchase loop that the server has not confirmed yet. Runs on the UI
 * thread, because the loop body updates the dialog.
 */
final class PurchaseLoopContinueTask implements Runnable {
    final PurchaseLoopListener owner;

    PurchaseLoopContinueTask(PurchaseLoopListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.onCancel();
    }
}
