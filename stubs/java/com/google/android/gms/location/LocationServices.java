/* Stand-in for Google Play services' LocationServices (not served by any registry): the API key
 * for GoogleApiClient.Builder.addApi and the fused location API backed by LocationManager. */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api<Void> API = new Api<Void>("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
