/* Part of the stand-in for nend's NendAdView (not served by any registry): reports a received ad
 * to the view's listener. */
package net.nend.android;

final class NendAdReceivedNotifier implements Runnable {

    private final NendAdView adView;

    NendAdReceivedNotifier(NendAdView adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        f listener = adView.listener;
        if (listener != null) {
            listener.onReceiveAd(adView);
        }
    }
}
