/* Part of the stand-in for Google Play services' fused location API (not served by any
 * registry): an Android LocationListener that hands each location on to the app's listener. */
package com.google.android.gms.location;

import android.location.Location;

final class LocationForwarder implements android.location.LocationListener {

    private final LocationListener listener;

    LocationForwarder(LocationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLocationChanged(Location location) {
        listener.onLocationChanged(location);
    }
}
