/* Stand-in for Google Play services' FusedLocationProviderApi (not served by any registry): hands
 * on to Android's LocationManager (GPS and network providers). */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FusedLocationProviderApi {

    private final Map<LocationListener, LocationForwarder> forwarders =
            new HashMap<LocationListener, LocationForwarder>();

    FusedLocationProviderApi() {
    }

    /**
     * Asks LocationManager for updates from the network provider, and from GPS too for
     * PRIORITY_HIGH_ACCURACY; each location reaches listener on the main thread. A second call
     * with the same listener replaces the first.
     */
    public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationManager manager = locationManager(client);
        List<String> providers = manager.getAllProviders();
        LocationForwarder forwarder = new LocationForwarder(listener);
        if (request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                && providers.contains(LocationManager.GPS_PROVIDER)) {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0f,
                    forwarder, Looper.getMainLooper());
        }
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, request.interval, 0f,
                    forwarder, Looper.getMainLooper());
        }
        forwarders.put(listener, forwarder);
    }

    public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        LocationForwarder forwarder = forwarders.remove(listener);
        if (forwarder != null) {
            locationManager(client).removeUpdates(forwarder);
        }
    }

    /**
     * The newer of LocationManager's last known GPS and network locations, or null.
     */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = locationManager(client);
        List<String> providers = manager.getAllProviders();
        Location best = null;
        String[] names = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
        for (int i = 0; i < names.length; i++) {
            if (providers.contains(names[i])) {
                Location location = manager.getLastKnownLocation(names[i]);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        }
        return best;
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
