/* Stand-in for nend's obfuscated banner listener type net.nend.android.f (not served by any
 * registry): the app keeps its NendAdListener forwarders in fields of this type and passes them
 * to NendAdView.setListener. */
package net.nend.android;

public interface f {
    void onReceiveAd(NendAdView adView);

    void onFailedToReceiveAd(NendAdView adView);

    void onClick(NendAdView adView);

    void onDismissScreen(NendAdView adView);
}
