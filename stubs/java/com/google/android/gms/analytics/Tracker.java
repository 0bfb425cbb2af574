/* Stand-in for Google Play services' analytics Tracker (not served by any registry): a hit (with
 * the screen name set before it) is sent nowhere and not kept. */
package com.google.android.gms.analytics;

import java.util.Map;

public final class Tracker {

    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    /** No advertising id is collected. */
    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void send(Map<String, String> params) {
    }
}
