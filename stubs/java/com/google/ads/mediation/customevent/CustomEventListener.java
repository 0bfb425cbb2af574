/* Stand-in for the old AdMob SDK's mediation CustomEventListener (not served by any registry):
 * the callbacks the app's custom events report to. */
package com.google.ads.mediation.customevent;

public interface CustomEventListener {
    void onFailedToReceiveAd();

    void onPresentScreen();

    void onDismissScreen();
}
