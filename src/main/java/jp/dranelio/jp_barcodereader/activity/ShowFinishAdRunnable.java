/*
 * Asks the activity's ad client to show its finish popup ad. cmClient must be non-null when this
 * runs.
 */
package jp.dranelio.jp_barcodereader.activity;

final class ShowFinishAdRunnable implements Runnable {
    final BaseAppCMActivity activity;

    ShowFinishAdRunnable(BaseAppCMActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.cmClient.showPopupFinishAd();
    }
}
