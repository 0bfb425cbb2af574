/* Stand-in for Google Play services' LocationRequest (not served by any registry): holds the
 * priority and intervals that FusedLocationProviderApi hands to Android's LocationManager. */
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /** Anything but PRIORITY_HIGH_ACCURACY means network location only. */
    int priority = 102;
    long interval = 3600000L;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    /** LocationManager has no fastest interval; updates come at most every interval. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
