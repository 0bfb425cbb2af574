/* Stand-in for the old AdMob SDK's mediation CustomEventBannerListener (not served by any
 * registry): the banner callbacks the app's custom events report to. */
package com.google.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener extends CustomEventListener {
    void onReceivedAd(View view);

    void onClick();
}
